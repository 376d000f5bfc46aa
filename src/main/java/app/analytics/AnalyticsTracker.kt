package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lordarix.lovedottwo.app.base.MyApplication

object AnalyticsTracker {

    /**
     * Lazy, so the first log call needs `MyApplication.getInstance()` to already succeed.
     */
    private val analytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(MyApplication.getInstance())
    }

    /** 러버레터 화면 진입 */
    fun logLoveLetterOpen(hasName: Boolean) {
        analytics.logEvent("love_letter_open", Bundle().apply {
            // Booleans are sent as the strings "true" and "false". `logNameInput`,
            // `logCardTemplateSelect` and `logDailyCompatOpen` use the same form, so reports can
            // filter on one value type.
            putString("has_name", if (hasName) "true" else "false")
        })
    }

    /** 러버레터 이름 등록 */
    fun logLoveLetterRegister() {
        analytics.logEvent("love_letter_register", Bundle())
    }

    /** 이름 입력 */
    fun logNameInput(isMan: Boolean) {
        analytics.logEvent("name_input", Bundle().apply {
            putString("is_man", if (isMan) "true" else "false")
        })
    }

    /** 러버레터 읽음 */
    fun logLoveLetterView() {
        analytics.logEvent("love_letter_read", Bundle())
    }

    /** 결과 화면 진입 — score_range와 score 전송 */
    fun logResultView(score: Int) {
        // Checked from the top down, so each bucket's lower bound is inclusive. For example, 89
        // gives "70-89" and 90 gives "90-100". Scores above 100 still land in "90-100", and
        // negative ones land in "0-29".
        val scoreRange = when {
            score >= 90 -> "90-100"
            score >= 70 -> "70-89"
            score >= 50 -> "50-69"
            score >= 30 -> "30-49"
            else        -> "0-29"
        }
        analytics.logEvent("result_view", Bundle().apply {
            putString("score_range", scoreRange)
            // The raw score is sent as a long alongside the bucket, so exact values stay
            // available.
            putLong("score", score.toLong())
        })
    }

    /** 결과 공유 클릭 */
    fun logShareResult() {
        analytics.logEvent("share_result", Bundle())
    }

    /** 앱 소개 공유 클릭 */
    fun logShareApp() {
        analytics.logEvent("share_app", Bundle())
    }

    /** 종료 다이얼로그 노출 */
    fun logExitDialogShown() {
        analytics.logEvent("exit_dialog_shown", Bundle())
    }

    /** 푸시 수신 후 앱 오픈 */
    fun logPushOpen(type: String) {
        analytics.logEvent("push_open", Bundle().apply {
            // Sent as given. Firebase limits string parameter values to 100 characters, and event
            // names to 40 characters of letters, digits and underscores.
            putString("type", type)
        })
    }

    /** 전면 광고 게재 */
    fun logInterstitialAdShown(placement: String) {
        analytics.logEvent("interstitial_ad_shown", Bundle().apply {
            putString("placement", placement)
        })
    }

    /** 전면 광고 로드 실패 */
    fun logInterstitialAdFailed(placement: String) {
        analytics.logEvent("interstitial_ad_failed", Bundle().apply {
            putString("placement", placement)
        })
    }

    /** 리워드 광고 시청 완료 */
    fun logRewardAdComplete(feature: String) {
        analytics.logEvent("reward_ad_complete", Bundle().apply {
            putString("feature", feature)
        })
    }

    /** 리워드 광고 로드/표시 실패 */
    fun logRewardAdFailed(feature: String) {
        analytics.logEvent("reward_ad_failed", Bundle().apply {
            putString("feature", feature)
        })
    }

    /** 리워드 광고 표시 */
    fun logRewardAdShown(feature: String) {
        analytics.logEvent("reward_ad_shown", Bundle().apply {
            putString("feature", feature)
        })
    }

    // ── 카드 공유 ────────────────────────────────────────────────────

    /** 카드 공유 화면 진입 */
    fun logCardShareOpen() {
        analytics.logEvent("card_share_open", Bundle())
    }

    /** 카드 템플릿 선택 */
    fun logCardTemplateSelect(templateName: String, isLocked: Boolean) {
        analytics.logEvent("card_template_select", Bundle().apply {
            putString("template_name", templateName)
            putString("is_locked", if (isLocked) "true" else "false")
        })
    }

    /** 카드 공유 전송 */
    fun logCardShareSend(template: String) {
        analytics.logEvent("card_share_send", Bundle().apply {
            putString("template", template)
        })
    }

    // ── 데일리 궁합 ──────────────────────────────────────────────────

    /** 데일리 궁합 화면 진입 */
    fun logDailyCompatOpen(isRegistered: Boolean) {
        analytics.logEvent("daily_compat_open", Bundle().apply {
            putString("is_registered", if (isRegistered) "true" else "false")
        })
    }

    /** 데일리 궁합 등록 완료 */
    fun logDailyCompatRegister() {
        analytics.logEvent("daily_compat_register", Bundle())
    }

    /** 오늘의 궁합 확인 */
    fun logDailyCompatView() {
        analytics.logEvent("daily_compat_view", Bundle())
    }

    /** 재미 기능 클릭 */
    fun logFunFeatureClick(featureName: String) {
        analytics.logEvent("fun_feature_click", Bundle().apply {
            putString("feature_name", featureName)
        })
    }

    /** 재미 기능 공유 */
    fun logFunFeatureShare(featureName: String) {
        analytics.logEvent("fun_feature_share", Bundle().apply {
            putString("feature_name", featureName)
        })
    }

    /** 다른 앱 목록 클릭 */
    fun logMoreAppClick() {
        analytics.logEvent("more_app_click", Bundle())
    }

    /** 다른 앱 항목 클릭 */
    fun logMoreAppItemClick(appPackage: String) {
        analytics.logEvent("more_app_item_click", Bundle().apply {
            putString("app_package", appPackage)
        })
    }

    /**
     * 앱 오픈 경로 기록. 미지정은 "direct".
     */
    fun logAppOpen(source: String = "direct") {
        // Callers that pass no source are recorded as "direct".
        analytics.logEvent("app_open", Bundle().apply {
            putString("source", source)
        })
    }
}
