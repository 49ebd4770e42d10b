/*
 * Runs a timed optimizing screen for one of three modes (boost, cooler, saver), chosen by the type
 * string given to launch and kept in the fragment arguments. onViewCreated restores that type and
 * calls initLottie, which plays a mode-specific Lottie file alongside a 6-second progress
 * animator. When the animator ends, initAppInfo and loadScanLottie run. initAppInfo cycles app
 * icons on mainScope and then calls showResult, which records a settings time, opens that mode's
 * result screen and finishes the host activity.
 */
package com.velvovex.cleaner.app.ui.boost

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.elrerel.cleaner.R
import com.elrerel.cleaner.app.ui.base.BaseFragment
import com.elrerel.cleaner.app.ui.boost.ScanRunningApModel
import com.elrerel.cleaner.app.ui.boost.impl.BoostResultLauncher
import com.elrerel.cleaner.app.ui.cool.CoolActivity
import com.elrerel.cleaner.app.ui.cool.d.CoolPresenterImpl
import com.elrerel.cleaner.app.ui.saver.impl.SaverResultLauncher
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo
import com.elrerel.cleaner.settings.SettingsStore
import com.elrerel.cleaner.smart.tool.R as ToolR
import com.elrerel.cleaner.utils.MiscUtils
import com.elrerel.cleaner.utils.PackageUtils
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KillApFragment : BaseFragment() {

    /**
     * Coroutine scope on the main dispatcher that runs both icon loops in initAppInfo.
     * onDestroyView cancels it, which stops a loop before it reaches showResult.
     */
    private var mainScope : CoroutineScope = MainScope()
    /**
     * Number of distinct icons to show. initAppInfo reassigns it before use, and it also sets the
     * delay between icons.
     */
    var KILL_APP_SIZE = 30
    /**
     * Mode that every when in this class switches on. Any other value falls to the cooler Lottie
     * file and matches no branch in showResult, so no result screen opens.
     */
    private var type: String = FUNCTION_BOOST

    companion object {
        const val FUNCTION_BOOST = "boost"
        const val FUNCTION_COOLER = "cooler"
        const val FUNCTION_SAVER = "saver"
        var functionType: String = FUNCTION_BOOST

        /**
         * Creates the fragment, stores the mode through setFunctionType and replaces whatever sits
         * in container ToolR.id.fo. commitAllowingStateLoss lets the commit go through even after
         * the activity has saved its state.
         */
        fun launch(
            supportFragmentManager: FragmentManager,
            functionType: String
        ) {
            val fragment = KillApFragment()
            fragment.setFunctionType(functionType)

            supportFragmentManager.beginTransaction()
                .replace(ToolR.id.fo, fragment, "BoostScanningFragment")
                .commitAllowingStateLoss()
        }

    }

    /**
     * Boost and saver each have their own file; cooler and any unknown type share the cooler file.
     */
    private fun getLottieFilePath(): String {
        return when(type) {
            FUNCTION_SAVER -> {
                "lottie/bs.json"
            }
            FUNCTION_BOOST -> {
                "lottie/boost.json"
            }
            else -> {
                "lottie/cooler.json"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initAppInfo() {
        val mmls = ScanRunningApModel.INSTANCE.runningAppInfoList.value
        // The random path is taken for cooler and saver, and also for boost when
        // ScanRunningApModel holds no list.
        if (type != FUNCTION_BOOST || mmls == null) {
            // The target is 25 to 35 inclusive, then capped at the installed package count. For
            // example, 12 installed packages give 12.
            KILL_APP_SIZE = Random().nextInt(11) + 25
            val tmpUsedList: ArrayList<Int> = ArrayList()
            var list =  PackageUtils.getInstalledPackageList(activity)
            if (list.size < KILL_APP_SIZE) KILL_APP_SIZE = list.size
            val packageManager = getActivity()?.packageManager

            mainScope.launch {
                // pick random installed apps until KILL_APP_SIZE distinct ones were shown
                while (tmpUsedList.size < KILL_APP_SIZE) {
                    var tempIndex = 0;
                    var name = ""
                    var drawable : Drawable? = null
                    // The delay and the label and icon loading run on IO. The results come back
                    // through local vars and the icon is set on the main thread.
                    withContext(Dispatchers.IO) {
                        // With 30 apps each pick waits 12000/30 = 400 ms; below 25 apps each pick
                        // waits 500 ms. A pick that repeats an earlier index still waits, so
                        // duplicates lengthen the run.
                        delay(
                            if (KILL_APP_SIZE < 25) 500L else  12000L / KILL_APP_SIZE
                        )
                        tempIndex = Random().nextInt(list.size);
                        if (packageManager != null) {
                            name = list[tempIndex].applicationInfo?.loadLabel(packageManager).toString()
                            drawable = list[tempIndex].applicationInfo?.loadIcon(packageManager);
                        }
                    }
                    // Only an unseen index updates the icon and counts toward the target. Indexes
                    // come from list.size and the target never exceeds it, so the loop can always
                    // reach the target.
                    if (!tmpUsedList.contains(tempIndex) ) {
                        if (packageManager != null) {
                            requireView().findViewById<ImageView?>(R.id.app_icon)?.setImageDrawable(drawable)
                        }
                        tmpUsedList.add(tempIndex)
                    }
                }
                // context is null once the fragment is detached, and then no result screen is
                // opened.
                context?.run {
                    showResult()
                }
            }

        } else {
            // Boost with a scanned list shows each running app once, in list order.
            KILL_APP_SIZE = mmls.size
            mainScope.launch {
                val infoList = ScanRunningApModel.INSTANCE.runningAppInfoList.value
                if (infoList != null) {
                    for (i in infoList.withIndex()) {
                        val model: RunningAppInfo = i.value
                        withContext(Dispatchers.IO) {
                            // The first icon appears at once and later ones are spaced 12000/size
                            // ms apart. For example, 10 apps give nine gaps of 1200 ms, about 10.8
                            // s.
                            delay(
                                if (i.index == 0) 0L
                                else  12000L / KILL_APP_SIZE
                            )
                        }
                        requireView().findViewById<ImageView?>(R.id.app_icon)?.setImageDrawable(model.icon)
                    }
                }
                context?.run {
                    showResult()
                }
            }
        }

    }

    private fun initLottie() {

        // The file is read synchronously on the calling thread. If no composition is returned, the
        // view keeps its current animation.
        LottieComposition.Factory.fromFileSync(activity, getLottieFilePath())
            ?.let { requireView().findViewById<LottieAnimationView?>(R.id.anim_view)?.setComposition(it) }
        requireView().findViewById<LottieAnimationView?>(R.id.anim_view)
            ?.setRepeatCount(ValueAnimator.INFINITE)

        // Animates ints from 0 to 100 over 6000 ms. In boost mode each animated int is shown as a
        // percentage.
        val animator = ValueAnimator().apply {
            setIntValues(0, 100)
            setEvaluator(ArgbEvaluator())
            duration = 6000
        }

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                // Returns early when PackageUtils.isActivityGone reports the activity as gone, so
                // no view is touched.
                if (PackageUtils.isActivityGone(activity)) return;
                // Each update shows content_tv and hides optimizing. The boost branch below shows
                // optimizing again with the percentage.
                requireView().findViewById<TextView?>(R.id.content_tv)?.setVisibility(View.VISIBLE)
                requireView().findViewById<TextView?>(R.id.optimizing)?.setVisibility(View.INVISIBLE)
                when (type) {
                    FUNCTION_BOOST -> {
                        val value = valueAnimator.getAnimatedValue() as Int
                        requireView().findViewById<TextView?>(R.id.optimizing)?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView?>(R.id.optimizing)?.setText("$value%")
                        requireView().findViewById<TextView?>(R.id.optimizing)?.scrollBarStyle
                        requireView().findViewById<TextView?>(R.id.optimizing)?.setTypeface(Typeface.DEFAULT)
                        requireView().findViewById<TextView?>(R.id.optimizing)?.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            MiscUtils.dpToPx(
                                activity,
                                10f
                            ).toFloat()
                        )
                    }
                    FUNCTION_COOLER -> {
                        requireView().findViewById<TextView?>(R.id.content_tv)?.setText(getString(ToolR.string.je))
                    }
                    FUNCTION_SAVER -> {
                        requireView().findViewById<TextView?>(R.id.content_tv)?.setText(getString(ToolR.string.c_))
                    }
                }
            }
        })
        // The icon loop starts only after the progress animation finishes, so the whole flow is
        // about 6 s plus the loop time.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (PackageUtils.isActivityGone(activity)) return;
                initAppInfo();
                loadScanLottie();
            }
        })
        requireView().findViewById<LottieAnimationView?>(R.id.anim_view)?.playAnimation();
        animator.start();
    }

    private fun initView() {
        initLottie()
    }

    /**
     * Writes both the field and the arguments bundle. onViewCreated can then restore the mode from
     * the arguments when the fragment is recreated.
     */
    fun setFunctionType(type: String) {
        this@KillApFragment.type = type
        arguments = Bundle().apply { putString("type", type) }
    }



    /**
     * Replaces the progress display with the bold optimizing label and the looping gen_kill_app
     * animation, shown while initAppInfo cycles icons.
     */
    private fun loadScanLottie() {
        requireView().findViewById<TextView?>(R.id.content_tv)?.setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView?>(R.id.optimizing)?.setVisibility(View.VISIBLE)
        requireView().findViewById<TextView?>(R.id.optimizing)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        requireView().findViewById<TextView?>(R.id.optimizing)?.setText(getString(ToolR.string.o9))
        LottieComposition.Factory.fromFileSync(activity, "lottie/gen_kill_app.json")
            ?.let { requireView().findViewById<LottieAnimationView?>(R.id.anim_view)?.setComposition(it) }
        requireView().findViewById<LottieAnimationView?>(R.id.anim_view)?.setRepeatCount(ValueAnimator.INFINITE)
        requireView().findViewById<LottieAnimationView?>(R.id.anim_view)?.playAnimation()
    }
    /**
     * Each branch stamps a different SettingsStore time, opens its result screen and finishes the
     * activity.
     */
    internal fun showResult(){
        when (type) {
            FUNCTION_BOOST -> {
                SettingsStore.getInstance().setLastActiveTime()
                BoostResultLauncher(false).openCleanResult(activity, false);
                // Clearing the shared list means a later boost run without a fresh scan takes the
                // random path in initAppInfo.
                ScanRunningApModel.INSTANCE.runningAppInfoList?.value = null
                activity?.finish();
            }
            FUNCTION_COOLER -> {
                SettingsStore.getInstance().setLastPromptTime()
                ((activity as? CoolActivity)?.coolPresenter ?: CoolPresenterImpl()).openResultPage(activity);
                activity?.finish();
            }
            FUNCTION_SAVER -> {
                SettingsStore.getInstance().setLastCleanTime()
                SaverResultLauncher().showResult(activity);
                activity?.finish();
            }
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ToolR.layout.dg, container, false);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainScope.cancel()
        requireView().findViewById<LottieAnimationView?>(R.id.anim_view)?.cancelAnimation()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments value overrides the field. Without a "type" key the field keeps its
        // current value, which defaults to boost.
        arguments?.getString("type")?.let { type = it }
        initView();
    }

}
