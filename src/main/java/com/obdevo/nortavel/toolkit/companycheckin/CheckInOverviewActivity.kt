/*
 * Shows one day's company check-ins, picked from a month calendar that slides down from the title
 * bar. The calendar's date callback sets the shared `calendar` and `selectedTime`, collapses the
 * calendar and calls `loadCheckIns`. That method fetches that day's records, passes them to the
 * adapter, then chains a staff lookup for the distinct staff ids and passes the result to the
 * adapter as well. The `animating` and `calendarExpanded` flags are shared between the title click
 * and `toggleCalendar`, so only one slide animation runs at a time.
 */
package com.obdevo.nortavel.toolkit.companycheckin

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
import anetwork.channel.f.b
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.obdevo.nortavel.R
import com.obdevo.nortavel.base.BaseActivity
import com.obdevo.nortavel.net.NetUtils
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber
import com.obdevo.nortavel.staff.StaffService
import com.obdevo.nortavel.staff.model.Staff
import com.obdevo.nortavel.toolkit.checkin.CheckInRecord
import com.obdevo.nortavel.util.PreferenceUtils
import com.obdevo.nortavel.view.ColoredSwipe
import com.obdevo.nortavel.view.LoadMoreRecyclerView
import com.obdevo.nortavel.view.calendar.CalendarListener
import com.obdevo.nortavel.view.calendar.month.MonthCalendarView
import com.obdevo.nortavel.view.decoration.ItemSpacingDecoration
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.TimeZone

class CheckInOverviewActivity : BaseActivity() {
    private lateinit var calendar: Calendar
    private lateinit var adapter: CheckInAdapter
    /**
     * Holds -1 until `onCreate` sets it to the current moment; after that it holds the
     * milliseconds of the chosen day.
     */
    private var selectedTime = -1L
    private var calendarExpanded = false
    /**
     * Set by the animator listener on start and cleared on end or cancel, and checked both here
     * and in `toggleCalendar`.
     */
    private var animating = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_overview)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeButtonEnabled(true)
            ab.setDisplayShowTitleEnabled(false)
        }
        customTitle.visibility = View.VISIBLE
        customTitle.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.margin_split)
        customTitle.text = "请选择查询日期"

        val ivTitle = findViewById(R.id.iv_title) as ImageView
        ivTitle.visibility = View.VISIBLE
        ivTitle.setImageResource(R.drawable.icon_fold)
        // The update listener sets rotation to value*180+180, so 180 matches the collapsed value
        // 0, and an open calendar ends at 360.
        ivTitle.setRotation(180f)
        (findViewById(R.id.layout_title) as LinearLayout).setOnClickListener {
            // Clicks during a slide are ignored, so the flag never gets out of step with the
            // running animation.
            if (!animating) {
                calendarExpanded = !calendarExpanded
                toggleCalendar(calendarExpanded)
            }
        }

        (findViewById(R.id.calendar_check_overview) as MonthCalendarView).setCalendarListener(object : CalendarListener {
            override fun onMonthChanged(year: Int, month: Int) {
            }

            // `Calendar.set` changes only year, month and day and keeps the time-of-day fields.
            // The chosen day is stored, the calendar is collapsed, and the list is reloaded for
            // that day.
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                // 更新标题&关闭日历
                calendar.set(year, month, day)
                selectedTime = calendar.timeInMillis
                calendarExpanded = false
                toggleCalendar(calendarExpanded)
                loadCheckIns(selectedTime)
            }
        })
        (findViewById(R.id.iv_check_overview_left) as ImageView).setOnClickListener {
            // The arrow only moves the displayed month and its header text. `selectedTime` stays
            // as it is and nothing is reloaded.
            calendar.add(Calendar.MONTH, -1)
            val monthView = (findViewById(R.id.calendar_check_overview) as MonthCalendarView).currentMonthView
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            calendar.get(Calendar.DAY_OF_MONTH)
            monthView.setMonth(year, month)
            (findViewById(R.id.tv_calendar) as TextView).text = b.a(calendar.timeInMillis, "yyyy年M月")
        }
        (findViewById(R.id.iv_check_overview_right) as ImageView).setOnClickListener {
            calendar.add(Calendar.MONTH, 1)
            val monthView = (findViewById(R.id.calendar_check_overview) as MonthCalendarView).currentMonthView
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            calendar.get(Calendar.DAY_OF_MONTH)
            monthView.setMonth(year, month)
            (findViewById(R.id.tv_calendar) as TextView).text = b.a(calendar.timeInMillis, "yyyy年M月")
        }

        // This changes the default time zone for the whole process, not only for this screen,
        // before the calendar instance is created.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
        calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("GMT+08")
        // The first query covers the day of the current moment.
        selectedTime = calendar.timeInMillis
        adapter = CheckInAdapter(this, null)
        val decoration = ItemSpacingDecoration()
        decoration.setSpacing(resources.getDimensionPixelSize(2131165550))
        decoration.setHeaderSpacing(0)
        decoration.setFooterSpacing(resources.getDimensionPixelSize(R.dimen.margin_split))
        (findViewById(R.id.rv_refresh_common) as LoadMoreRecyclerView).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.bgColorGray, null))
        (findViewById(R.id.rv_refresh_common) as LoadMoreRecyclerView).setLoadMoreView(R.layout.loadmore_progress)
        (findViewById(R.id.rv_refresh_common) as LoadMoreRecyclerView).adapter = adapter
        (findViewById(R.id.rv_refresh_common) as LoadMoreRecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById(R.id.rv_refresh_common) as LoadMoreRecyclerView).addItemDecoration(decoration)
        (findViewById(R.id.rv_refresh_common) as LoadMoreRecyclerView).setLoadMoreEnabled(false)
        (findViewById(R.id.sr_refresh_common) as ColoredSwipe).isEnabled = false
        loadCheckIns(selectedTime)
    }

    /**
     * Refreshes both headers from `selectedTime`, then sends one check-in history request that
     * uses the same date string as both bounds, so it covers that single day.
     */
    private fun loadCheckIns(selectedTime: Long) {
        val tvCalendar = findViewById(R.id.tv_calendar) as TextView
        tvCalendar.text = b.a(selectedTime, "yyyy年M月")
        customTitle.text = b.a(selectedTime, "yyyy年MM月dd日")
        val date = b.a(selectedTime)
        val pUtils: PreferenceUtils = PreferenceUtils.getInstance(this)
        val userId = pUtils.userId
        subscriptions.a(NetUtils.getInstance().retrofit.create(StaffService::class.java).companyCheckInHistory(userId, date, date)
                .a({
                    // Only the "content" field of the response data is parsed into the record
                    // list.
                    val checkIns: ArrayList<CheckInRecord> =
                        gson.fromJson(it.data.asJsonObject["content"],
                            object : TypeToken<ArrayList<CheckInRecord>>() {}.type)
                    // Records are posted to the adapter on the main thread before the staff request
                    // runs, so they can show before staff details arrive.
                    runOnUiThread { adapter.setCheckIns(checkIns) }
                    // Duplicate ids are dropped before the staff query. For example, records for
                    // staff 5, 5 and 7 give the list [5, 7]. An empty record list still sends the
                    // staff request, with an empty id list.
                    return@a NetUtils.getInstance().retrofit.create(StaffService::class.java).getStaffs(userId, NetUtils.buildQuery("select", checkIns.map { it.staffId }.distinct()))
                })
                .a(rx.a.b.a_2.a())
                .b(Schedulers.io())
                .b(object : ResponseSubscriber(handler, this@CheckInOverviewActivity) {
                    // Runs after the chained staff request, and only this stage goes through
                    // `ResponseSubscriber`.
                    override fun onDataReceived(data: JsonElement) {
                        val list: ArrayList<Staff> =
                            gson.fromJson(data, object : TypeToken<ArrayList<Staff>>() {}.type)
                        adapter.setStaffs(list)
                    }
                })
        )
    }

    /**
     * Animates a value over 300 ms, from 0 to 1 to open or from 1 to 0 to close. TranslationY is
     * maxHeight*value - maxHeight, so with maxHeight 600 the panel moves from -600 (hidden above)
     * to 0.
     */
    private fun toggleCalendar(calendarExpanded: Boolean) {
        if (!animating) {
            val contentView = findViewById(R.id.layout_calendar) as LinearLayout
            // The panel is made visible first so it can be seen while it slides. On close it is
            // set to GONE only in `onAnimationEnd`.
            contentView.visibility = View.VISIBLE

            // 获取内容区域的最大高度
            var maxHeight = contentView.height
            if (calendarExpanded) {
                // 首次点开,还没init布局,需要手动计算高度
                if (contentView.translationY == 0f) {
                    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    maxHeight = contentView.measuredHeight
                    contentView.translationY = -maxHeight.toFloat()
                }
            }
            val calendarAnimator = ValueAnimator()
            // The spread operator passes the two boxed floats as the varargs of `setObjectValues`.
            calendarAnimator.setObjectValues(*if (calendarExpanded)
                arrayOf<Any>(0f, 1f)
            else
                arrayOf<Any>(1f, 0f))
            calendarAnimator.duration = 300
            ((calendarAnimator as ValueAnimator)).setEvaluator(FloatEvaluator())
            ((calendarAnimator as ValueAnimator)).addListener(object : Animator.AnimatorListener {
                // The mask appears as soon as an open starts, but on close it is removed only when
                // the slide ends.
                override fun onAnimationStart(animation: Animator?) {
                    animating = true
                    if (calendarExpanded) {
                        (findViewById(R.id.mask_check_overview) as View)
                                .visibility = View.VISIBLE
                    }
                }

                override fun onAnimationRepeat(animation: Animator?) {}
                // The final visibility follows the direction this call was made with, not the
                // field, which can change while the slide runs.
                override fun onAnimationEnd(animation: Animator?) {
                    animating = false
                    if (!calendarExpanded) {
                        (findViewById(R.id.mask_check_overview) as View)
                                .visibility = View.GONE
                    }
                    (findViewById(R.id.layout_calendar) as LinearLayout)
                            .visibility = if (calendarExpanded) View.VISIBLE else View.GONE
                }

                // A cancel only releases the guard, and the mask and panel visibility stay as the
                // last frame left them.
                override fun onAnimationCancel(animation: Animator?) {
                    animating = false
                }
            })
            ((calendarAnimator as ValueAnimator)).addUpdateListener {
                (findViewById(R.id.iv_title) as ImageView).rotation = (calendarAnimator.animatedValue as Float) * 180f + 180f
                (findViewById(R.id.layout_calendar) as LinearLayout).translationY =
                        maxHeight.toFloat() * (calendarAnimator.animatedValue as Float) - maxHeight
            }
            calendarAnimator.start()
        }
    }

    /**
     * Progress from the base class is shown with the swipe view's refresh spinner.
     */
    override fun hideProgress() {
        (findViewById(R.id.sr_refresh_common) as ColoredSwipe).isRefreshing = false
    }

    override fun showProgress(msg: String?) {
        (findViewById(R.id.sr_refresh_common) as ColoredSwipe).isRefreshing = true
    }

    /**
     * After the base behaviour runs, the adapter's data is cleared by passing null.
     */
    override fun closeProgress() {
        super.closeProgress()
        adapter.setData(null)
    }
}
