// Stand-in for Cloud Firestore, which no registry here serves: an in-memory document store, empty
// until something sets a document. Reads complete as real Tasks (play-services-tasks), or fail as
// on a device that is offline while a test sets offline, and toObject maps the stored fields onto
// the class through Gson.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson

class FirebaseFirestore private constructor() {
    private val documents = HashMap<String, Map<String, Any?>>()

    /** Set by a test: reads fail as they do on a device that is offline. */
    var offline = false

    fun document(path: String) = DocumentReference(this, path)

    class DocumentReference internal constructor(private val store: FirebaseFirestore, val path: String) {
        fun get(): Task<DocumentSnapshot> =
            if (store.offline) Tasks.forException(IllegalStateException("Failed to get document because the client is offline."))
            else Tasks.forResult(DocumentSnapshot(synchronized(store) { store.documents[path] }))

        fun set(data: Map<String, Any?>): Task<Void?> {
            synchronized(store) { store.documents[path] = HashMap(data) }
            return Tasks.forResult(null)
        }
    }

    class DocumentSnapshot internal constructor(private val data: Map<String, Any?>?) {
        fun exists() = data != null

        fun <T> toObject(valueType: Class<T>): T? = data?.let { gson.fromJson(gson.toJsonTree(it), valueType) }
    }

    companion object {
        private val gson = Gson()
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}
