/*
 * Holds three hard-coded lists of local promotion entries and binds one entry to an image view and
 * a text view. bindAd draws only from primaryAds. It picks the first entry whose package is not
 * installed on the device, or the first entry if none qualifies. It then loads that entry's image
 * with Glide, sets its content text and makes image taps open the entry's link through
 * AppUtil.openUrl. secondaryAds and tertiaryAds are only filled and exposed here.
 */
package ads

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lordarix.lovedottwo.app.base.MyApplication
import com.lordarix.lovedottwo.app.vo.LocalInfoAd

object LocalAdManager {
    @JvmField
    val primaryAds = ArrayList<LocalInfoAd>()
    @JvmField
    val secondaryAds = ArrayList<LocalInfoAd>()
    @JvmField
    val tertiaryAds = ArrayList<LocalInfoAd>()

    /**
     * Runs once, on first access to the object, so the lists are filled before bindAd reads
     * primaryAds.
     */
    init {
        primaryAds.add(LocalInfoAd("com.maha.lovedot", "이름궁합 소원나무", "이름으로 보는 궁합 테스트! 소원나무에 소원도 빌어보세요", "https://lh6.ggpht.com/ZwPIS8SpMFedlmAy-ScUMhI-XXvIOWMr4Jl8oCtpP8EgIP0eB0ITL9bPDatkTKAfp_g=w300-rw", "https://play.google.com/store/apps/details?id=com.maha.lovedot"))

        secondaryAds.add(LocalInfoAd("com.lordarix.lovebrain", "커플뇌구조", "커플 이름을 입력하면 뇌구조를 분석! 판결문, 주식, 면허증 등 재미 기능도 가득", "https://play-lh.googleusercontent.com/x6LbOKSGYkKgPJ-mP-NC0kpKuYJnkG6U5DnQZLnCnXXHOsdC8jEsFjYEDVLSyMx5OQ=s180-rw", "https://play.google.com/store/apps/details?id=com.lordarix.lovebrain"))

        tertiaryAds.add(LocalInfoAd("pe.example.mentals", "이름궁합 앱 제작팀이 만든 꿀잼 콘텐츠! 유튜브 채널에서\n더 많은 테스트를 영상으로 즐겨보세요 ", "수정구슬 심리테스트! 친구에게 공유하면 반응 100% 옴", "https://yt3.googleusercontent.com/0m70B2B2eAAqTSGyuDRggSp20aBukEnVGg_fHyVifnHWge8gJ-7I9KhxIhLHIYZHazq748lNOA=s160-c-k-c0x00ffffff-no-rj", "https://www.youtube.com/channel/UC-fvkc6KmCH9Cy9Xc0Mi22w"))

        secondaryAds.add(LocalInfoAd("com.lordarix.lovebrain", "커플뇌구조", "커플 이름을 입력하면 뇌구조를 분석! 판결문, 주식, 면허증 등 재미 기능도 가득", "https://play-lh.googleusercontent.com/x6LbOKSGYkKgPJ-mP-NC0kpKuYJnkG6U5DnQZLnCnXXHOsdC8jEsFjYEDVLSyMx5OQ=s180-rw", "https://play.google.com/store/apps/details?id=com.lordarix.lovebrain"))

        secondaryAds.add(LocalInfoAd("pe.example.mentals", "심리구슬", "수정구슬 심리테스트! 친구에게 공유하면 반응 100% 옴", "https://lh3.googleusercontent.com/6_ksravPSAulubvA6LFm1ibYGe5PVWPRwJ80DtgurIUSOwLQotQNB5823Pg6lIWBY-r6", "https://play.google.com/store/apps/details?id=pe.example.mentals"))
    }

    @JvmStatic
    fun bindAd(activity: Activity, imgView: ImageView, textView: TextView) {
        var ad: LocalInfoAd? = null

        // find the first one not installed
        for (curAd in primaryAds) {
            // The install check uses the application instance rather than the passed activity.
            if (!AppUtil.isPackageInstalled(MyApplication.getInstance(), curAd.pakage)) {
                ad = curAd
                break
            }
        }

        // This covers the case where every primary entry is already installed. primaryAds must not
        // be empty, or indexing 0 throws; the init block adds one entry.
        if (ad == null) {
            ad = primaryAds[0]
        }

        // Glide.with(activity) ties the image request to the activity's lifecycle.
        Glide.with(activity).load(ad.imgLink).into(imgView)
        textView.text = ad.content

        // ad is a captured var, so Kotlin cannot smart-cast it inside the lambda; it is non-null
        // by this point.
        imgView.setOnClickListener({ view -> openStoreLink(ad!!, view) })
    }

    /**
     * Delegates to AppUtil.openUrl with the entry's link.
     */
    private fun openStoreLink(ad: LocalInfoAd, view: View) {
        AppUtil.openUrl(ad.link)
    }

}
