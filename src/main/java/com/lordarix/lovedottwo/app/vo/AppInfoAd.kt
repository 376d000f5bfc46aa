/*
 * Holds app promotion data as nested mutable classes: a list of app entries under maypp and one
 * exit entry. Every field is nullable or defaulted, so an empty instance is valid.
 */
package com.lordarix.lovedottwo.app.vo

class AppInfoAd {

    var maypp: MyApp? = null
    var exit: Exit? = null

    class MyApp {
        var applist: ArrayList<AppList>? = null

        class AppList {
            var title: String? = null
            var pakage: String? = null
            var label: String? = null
            var content: String? = null
            var imglink: String? = null
            var link: String? = null
            /**
             * Starts at 0 until set.
             */
            var rank = 0
        }
    }

    class Exit {
        var title: String? = null
        var content: String? = null
        var pakage: String? = null
        var imglink: String? = null
        var link: String? = null
        var isShow = false
    }
}
