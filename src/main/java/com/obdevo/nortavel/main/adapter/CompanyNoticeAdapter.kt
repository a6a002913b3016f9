/*
 * Builds the pages of a ViewPager that shows company notices. It reports Int.MAX_VALUE pages, and
 * for each position instantiateItem inflates foot_company_notice, attaches it to the container and
 * styles the type label and content text from the item's companyNoticeId. The inflated layout
 * itself serves as the page key, which destroyItem and isViewFromObject rely on.
 */
package com.obdevo.nortavel.main.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obdevo.nortavel.R
import com.obdevo.nortavel.banner.BannerItem

class CompanyNoticeAdapter(private val context: Context) : PagerAdapter() {

    /**
     * Removes the layout that instantiateItem returned as the key, hence the cast to View.
     */
    override fun destroyItem(container: ViewGroup?, position: Int, item: Any?) {
        container?.removeView(item as View)
    }

    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
        // An identity check is enough because the key object is the page view itself.
        return view == obj
    }

    override fun getCount(): Int {
        // Int.MAX_VALUE pages let the user keep swiping in one direction without reaching an end.
        return Int.MAX_VALUE
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        // 取出当前位置对应的数据
        val data: ArrayList<BannerItem>? = null
        val realPosition: Int = position % 0
        val item: BannerItem = data!![realPosition]

        // 将该View添加到ViewPager中
        val layout: View = LayoutInflater.from(context).inflate(R.layout.foot_company_notice, container, false)
        // The layout is inflated with attachToRoot false, so the container only supplies layout
        // params; this addView is what puts the page on screen.
        container?.addView(layout)

        // "_order" gets a green label on company_gg_bg with secondary content text. "_system" gets
        // a white label on system_notice_bg with red content text. Any other id, null included,
        // gets the same look as orders but is labelled as company.
        when (item.companyNoticeId) {
            //订单消息
            "_order" -> {
                layout.findViewById<TextView>(R.id.tv_company_notice_type).text = "订单"
                layout.findViewById<TextView>(R.id.tv_company_notice_type)
                        .setTextColor(ResourcesCompat.getColor(context.resources, R.color.green, null))
                layout.findViewById<TextView>(R.id.tv_company_notice_content)
                        .setTextColor(ResourcesCompat.getColor(context.resources, R.color.second_font_color, null))
                layout.findViewById<TextView>(R.id.tv_company_notice_type).setBackgroundResource(R.drawable.company_gg_bg)
                val tvContent: TextView = layout.findViewById<TextView>(R.id.tv_company_notice_content)
                tvContent.text = item.title
            }
            //系统消息
            "_system" -> {
                layout.findViewById<TextView>(R.id.tv_company_notice_type).text = "系统"
                layout.findViewById<TextView>(R.id.tv_company_notice_type).setTextColor(Color.WHITE)
                layout.findViewById<TextView>(R.id.tv_company_notice_content)
                        .setTextColor(ResourcesCompat.getColor(context.resources, R.color.red, null))
                layout.findViewById<TextView>(R.id.tv_company_notice_type).setBackgroundResource(R.drawable.system_notice_bg)
                val tvContent: TextView = layout.findViewById<TextView>(R.id.tv_company_notice_content)
                tvContent.text = item.title
            }
            //公司消息
            else -> {
                layout.findViewById<TextView>(R.id.tv_company_notice_type).text = "公司"
                layout.findViewById<TextView>(R.id.tv_company_notice_type)
                        .setTextColor(ResourcesCompat.getColor(context.resources, R.color.green, null))
                layout.findViewById<TextView>(R.id.tv_company_notice_content)
                        .setTextColor(ResourcesCompat.getColor(context.resources, R.color.second_font_color, null))
                layout.findViewById<TextView>(R.id.tv_company_notice_type).setBackgroundResource(R.drawable.company_gg_bg)
                val tvContent: TextView = layout.findViewById<TextView>(R.id.tv_company_notice_content)
                tvContent.text = item.title
            }
        }

        // Returned as the key that ViewPager later passes to isViewFromObject and destroyItem.
        return layout
    }


}
