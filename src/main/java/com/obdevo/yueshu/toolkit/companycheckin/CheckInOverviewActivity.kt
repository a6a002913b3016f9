/*
 * Shows one day's company check-ins beneath a month calendar that slides in and out. Tapping the
 * title toggles the calendar. Picking a date stores it in the shared calendar and selectedDate,
 * closes the panel and reloads. Loading fetches that single day's records, fills the adapter, then
 * requests the staff whose ids appear in those records and passes them to the adapter. The
 * calendar field is set in onCreate before the first load, and the animating flag stops a second
 * slide from starting mid-animation.
 */
package com.obdevo.yueshu.toolkit.companycheckin

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonElement
import com.obdevo.yueshu.R
import com.obdevo.yueshu.base.BaseActivity
import com.obdevo.yueshu.net.NetUtils
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber
import com.obdevo.yueshu.staff.StaffService
import com.obdevo.yueshu.staff.model.Staff
import com.obdevo.yueshu.toolkit.checkin.CheckInRecord
import com.obdevo.yueshu.utils.DateUtils
import com.obdevo.yueshu.utils.PreferenceUtils
import com.obdevo.yueshu.view.ColoredSwipe
import com.obdevo.yueshu.view.LoadMoreRecyclerView
import com.obdevo.yueshu.view.calendar.OnCalendarClickListener
import com.obdevo.yueshu.view.calendar.month.MonthCalendarView
import com.obdevo.yueshu.view.decoration.CustomSpacingDecoration
import java.util.Calendar
import java.util.TimeZone
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CheckInOverviewActivity : BaseActivity() {
    /**
     * Target state of the calendar panel; the title tap toggles it and picking a date forces it to
     * false.
     */
    private var calendarExpanded: Boolean = false
    private var animating = false//预防在动画中重复触发

    /**
     * Working calendar shared by date clicks and the month arrows, so arrow steps change the month
     * shown and the header text.
     */
    private lateinit var calendar: Calendar
    /**
     * Epoch millis of the day being shown; it is -1 only until onCreate sets it to the current
     * moment.
     */
    private var selectedDate: Long = -1

    private lateinit var adapter: CheckinOverviewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_check_overview)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        customTitle.visibility = View.VISIBLE
        customTitle.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_5)
        customTitle.text = "请选择查询日期"
        findViewById<ImageView>(R.id.iv_title).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title).setImageResource(R.mipmap.ic_title_arrow_down)
        // Starts at 180 degrees to match the collapsed panel; animateCalendar turns it between 180
        // and 360.
        findViewById<ImageView>(R.id.iv_title).rotation = 180f
        findViewById<LinearLayout>(R.id.layout_title).setOnClickListener {
            // Ignores taps during a slide, so the expanded flag cannot flip while the panel is
            // moving.
            if (!animating) {
                calendarExpanded = !calendarExpanded
                animateCalendar(calendarExpanded)
            }
        }

        findViewById<MonthCalendarView>(R.id.calendar_check_overview)
                .setOnCalendarClickListener(object : OnCalendarClickListener {
                    override fun onClickDate(year: Int, month: Int, day: Int) {
                        // The month is passed straight to Calendar.set, so it is treated as
                        // zero-based, like the Calendar.MONTH values handed to jumpToDate.
                        calendar.set(year, month, day)
                        selectedDate = calendar.timeInMillis
                        calendarExpanded = false
                        animateCalendar(calendarExpanded)
                        loadCheckIns(selectedDate)
                    }

                    override fun onPageChange(year: Int, month: Int, day: Int) {

                    }
                })

        findViewById<ImageView>(R.id.iv_check_overview_left).setOnClickListener {
            // Calendar clamps the day when stepping months, so 31 March becomes the last day of
            // February; the view then jumps to that date.
            calendar.add(Calendar.MONTH, -1)
            findViewById<MonthCalendarView>(R.id.calendar_check_overview)
                    .currentMonthView
                    .jumpToDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))

            findViewById<TextView>(R.id.tv_calendar).text = DateUtils.getCustomDate(calendar.timeInMillis, "yyyy年M月")
        }

        findViewById<ImageView>(R.id.iv_check_overview_right).setOnClickListener {
            // Same as the left arrow, one month forward, with the same clamping of day-of-month.
            calendar.add(Calendar.MONTH, 1)
            findViewById<MonthCalendarView>(R.id.calendar_check_overview)
                    .currentMonthView
                    .jumpToDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))

            findViewById<TextView>(R.id.tv_calendar).text = DateUtils.getCustomDate(calendar.timeInMillis, "yyyy年M月")
        }

        // This changes the process-wide default time zone, so every later operation relying on the
        // default is affected, not just this screen.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
        calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("GMT+08")
        selectedDate = calendar.timeInMillis

        // Starts with no items; loadCheckIns fills the records first and the staff afterwards.
        adapter = CheckinOverviewAdapter(this, null)
        val decoration = CustomSpacingDecoration()
        decoration.setExtraTop(resources.getDimensionPixelSize(R.dimen.dp_20))
        decoration.setExtraPosition(0)
        decoration.setBottom(resources.getDimensionPixelSize(R.dimen.dp_5))
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.backgroundGrey, null))
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).adapter = adapter
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).layoutManager = LinearLayoutManager(this)
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).setEmptyView(R.layout.view_normal_place_holder)
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).addItemDecoration(decoration)
        // Paging and pull-to-refresh are both off; the swipe widget serves only as a loading
        // spinner driven by onStartRequest and onEndRequest.
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).setEnableLoad(false)
        findViewById<ColoredSwipe>(R.id.sr_refresh_common).isEnabled = false


        loadCheckIns(selectedDate)
    }

    /**
     * 载入数据
     */
    private fun loadCheckIns(date: Long) {
        // The header shows only the month, while the title shows the full picked date.
        findViewById<TextView>(R.id.tv_calendar).text = DateUtils.getCustomDate(date, "yyyy年M月")
        customTitle.text = DateUtils.getCustomDate(date, "yyyy年MM月dd日")

        // The same value is used as both start and end of the range, so the request covers a
        // single day.
        val time = DateUtils.getAccountDate(date)
        val companyId = PreferenceUtils.getInstance(this).currentCompanyId
        subscriptions.add(NetUtils.getInstance(this)
                .retrofit
                .create(StaffService::class.java)
                .companyCheckInHistory(companyId, time, time)
                .flatMap { commonBean ->
                    val checkIns = gson.fromJson<ArrayList<CheckInRecord>>(commonBean.data.asJsonObject.get("content"), CheckInListTypeToken().type)
                    // flatMap runs on the io scheduler, so the adapter update is posted to the UI
                    // thread; records appear before staff details arrive.
                    runOnUiThread { adapter.setItems(checkIns) }
                    // Requests exactly the staff ids found in the records; the request is still
                    // issued when no records came back.
                    NetUtils.getInstance(this).retrofit.create(StaffService::class.java).getStaffs(companyId
                            , NetUtils.simpleBatchParam("select", checkIns.map { it.staffId }.toMutableList()))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    // The second response is the staff list, which is handed to an adapter already
                    // holding the records.
                    override fun onSuccess(element: JsonElement) {
                        val staffs = gson.fromJson<ArrayList<Staff>>(element, StaffListTypeToken().type)
                        adapter.setStaffs(staffs)
                    }
                }))
    }

    /**
     * 日历的动画效果
     */
    private fun animateCalendar(show: Boolean) {
        // This also guards direct calls such as the date click, which skip the title's own check.
        if (animating) {
            return
        }

        // The panel is made visible first so its height can be read and the slide can be seen.
        findViewById<LinearLayout>(R.id.layout_calendar).visibility = View.VISIBLE
        var translation = findViewById<LinearLayout>(R.id.layout_calendar).height
        //防止未测定布局时高度的获取问题
        if (show && findViewById<LinearLayout>(R.id.layout_calendar).translationY == 0f) {
            findViewById<LinearLayout>(R.id.layout_calendar).measure(0, 0)
            translation = findViewById<LinearLayout>(R.id.layout_calendar).measuredHeight
            findViewById<LinearLayout>(R.id.layout_calendar).translationY = -translation.toFloat()
        }
        // A fraction runs from 0 to 1 when showing and from 1 to 0 when hiding; the update
        // listener maps it to rotation and offset.
        val animator = ValueAnimator()
        if (show) {
            animator.setObjectValues(0f, 1f)
        } else {
            animator.setObjectValues(1f, 0f)
        }
        //设置时间
        animator.duration = 300
        animator.setEvaluator(FloatEvaluator())
        //监听动画执行的事件
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animating = true
                if (show) {
                    // The mask appears when opening starts and is removed only after closing ends.
                    findViewById<View>(R.id.mask_check_overview).visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                animating = false
                if (!show) {
                    findViewById<View>(R.id.mask_check_overview).visibility = View.GONE
                }
                // A collapsed panel is GONE, so it takes no layout space.
                findViewById<LinearLayout>(R.id.layout_calendar).visibility = if (show) View.VISIBLE else View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                // The flag is cleared on cancel as well, so a cancelled slide does not leave taps
                // blocked.
                animating = false
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        //随动画进度旋转箭头并移动日历
        animator.addUpdateListener(object : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // For example, a fraction of 0.5 gives 270 degrees and a translationY of minus
                // half the height; at 1 the arrow reaches 360 and the panel sits at 0.
                findViewById<ImageView>(R.id.iv_title).rotation = 180f + 180f * animation.animatedValue as Float
                findViewById<LinearLayout>(R.id.layout_calendar).translationY = translation * (animation.animatedValue as Float) - translation
            }
        })
        animator.start()
    }

    override fun onStartRequest(msg: String?) {
        // Shows the swipe widget's spinner during requests even though pulling is disabled.
        findViewById<ColoredSwipe>(R.id.sr_refresh_common).isRefreshing = true
    }

    override fun onEndRequest() {
        findViewById<ColoredSwipe>(R.id.sr_refresh_common).isRefreshing = false
    }

    override fun onNoMore() {
        super.onNoMore()
        // When the base class reports no more data, the adapter is reset with null items.
        adapter.setItems(null)
    }
}
