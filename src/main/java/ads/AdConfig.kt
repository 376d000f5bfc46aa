package ads

/**
 * Which ad units the app asks for: DEBUG uses AdMob's test units, NONE loads no ads.
 */
object AdConfig {
    enum class Mode { DEBUG, RELEASE, NONE }

    val mode = Mode.DEBUG
}
