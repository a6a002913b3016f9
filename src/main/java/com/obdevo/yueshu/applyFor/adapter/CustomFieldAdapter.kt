/*
 * Renders a list of custom form fields in a RecyclerView and records the user's answers by adapter
 * position. Definition items get a single-choice popup, a checkbox list or a text input, depending
 * on their field type; other instances are shown read-only. Every interaction writes into
 * selectedValues. restoreSelections parks earlier answers in savedValues, and onBindItem moves
 * them into selectedValues when that row is bound. collectValidFields and collectFilledFields
 * filter selectedValues and pass the result to buildInstances, which validates the entries and
 * turns them into CustomFieldInstance objects.
 */
package com.obdevo.yueshu.applyFor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.ListPopupWindow
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import com.coder.zzq.smartshow.toast.SmartToast
import com.obdevo.yueshu.R
import com.obdevo.yueshu.applyFor.model.CustomFieldDefinition
import com.obdevo.yueshu.applyFor.model.CustomFieldInstance
import com.obdevo.yueshu.applyFor.model.FieldType
import com.obdevo.yueshu.base.BaseListAdapter
import com.obdevo.yueshu.view.adapter.CommonRoundAdapter

/**
 * Both maps use adapter positions as keys, so the item list must keep its order between binding
 * and collection.
 */
class CustomFieldAdapter<T : CustomFieldInstance>(context: Context, list: ArrayList<T>) : BaseListAdapter<T, RecyclerView.ViewHolder>(context, list) {

    //存储选择的选项
    private val selectedValues = HashMap<Int, ArrayList<String>?>(list.size)

    //暂存之前的选择，绑定视图时移入上面
    private val savedValues = HashMap<Int, ArrayList<String>?>(list.size)

    /**
     * Seeding required definitions with null puts them in selectedValues even if the user never
     * touches them, so buildInstances later rejects them as unfilled.
     */
    init {
        for ((index, item) in list.withIndex())
            if (item is CustomFieldDefinition && item.required)
                selectedValues[index] = null
    }

    /**
     * These type codes are shared with onCreateViewHolder and onBindItem: 0 is a read-only
     * instance, 1 is single choice (any definition field type other than check box or input), 2 is
     * check box and 3 is text input.
     */
    override fun getItemViewType(position: Int): Int {
        getItem(position).apply {
            return when (this) {
                is CustomFieldDefinition -> when (this.fieldType) {
                    FieldType.CHECK_BOX -> 2
                    FieldType.INPUT -> 3
                    else -> 1
                }
                else -> 0
            }
        }
    }

    /**
     * Any code outside 1 to 3, which here can only be 0, falls back to the detail layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SingleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_single, parent, false))
            2 -> MultiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_multi, parent, false))
            3 -> TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_text, parent, false))
            else -> DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_detail, parent, false))
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see the adapter's state and can change
     * it.
     */
    fun getSelectedValues(): HashMap<Int, ArrayList<String>?> {
        return selectedValues
    }

    /**
     * 收集自定义字段
     *
     * @param showToast 是否在校验失败时显示 Toast
     */
    fun collectValidFields(showToast: Boolean) = if (selectedValues == null) {
        if (items.size == 0) SmartToast.show("基础信息页面，请填写完整")
        else SmartToast.show("请填写" + items[0].fieldName)
        null
    } else {
        // Drops optional fields left as null and keeps every other entry, including required
        // fields that are still null, so buildInstances can reject them. Example: an optional
        // field at position 4 holding null is skipped, while a required field at position 2
        // holding null is kept and makes the result null.
        val filterValues = LinkedHashMap<Int, ArrayList<String>?>()
        for (entry in selectedValues) {
            // The cast relies on keys coming only from definition rows; init and bind branches 1
            // to 3 are the only places in this class that add keys.
            val definition = getItem(entry.key) as CustomFieldDefinition
            if (!(entry.value == null && !definition.required))
                filterValues[entry.key] = entry.value
        }
        buildInstances(filterValues, showToast)
    }


    /**
     * 收集自定义字段
     *
     * @param showToast 是否在校验失败时显示 Toast
     */
    fun collectFilledFields(showToast: Boolean): List<CustomFieldInstance>? {
        val filterValues = LinkedHashMap<Int, ArrayList<String>?>()
        for (entry in selectedValues) {
            val definition = getItem(entry.key) as CustomFieldDefinition
            // Keeps only required fields that have a non-null answer, so optional answers are left
            // out. buildInstances can then fail only on an empty list or on the placeholder
            // option.
            if (entry.value != null && definition.required)
                filterValues[entry.key] = entry.value
        }
        return buildInstances(filterValues, showToast)
    }

    /**
     * Stops at the first entry that fails and returns null, showing a toast if asked. Otherwise it
     * returns one CustomFieldInstance per entry, in the iteration order of filterValues.
     */
    private fun buildInstances(filterValues: LinkedHashMap<Int, ArrayList<String>?>, showToast: Boolean): List<CustomFieldInstance>? {
        val result = ArrayList<CustomFieldInstance>(filterValues.size)
        for (entry in filterValues) {
            val definition = getItem(entry.key) as CustomFieldDefinition
            val field = CustomFieldInstance(
                definition.fieldId,
                definition.fieldName,
                definition.orderNum,
                entry.value
            )
            println("key = ${entry.key} & value = ${entry.value} when item = ${definition.fieldName}")

            // Treats both a null answer and an empty list as unanswered.
            if (entry.value.isNullOrEmpty() && definition.required) {
                if (showToast) SmartToast.show("请填写" + definition.fieldName)
                return null
            }

            val selectedValue = entry.value
            // The placeholder option sits at index 0 of every single-choice list. A required field
            // that chose it stores it as its value, so it counts as unanswered here.
            if (selectedValue != null && selectedValue.contains("取消选择")) {
                if (showToast) SmartToast.show("请填写" + definition.fieldName)
                return null
            }
            result.add(field)
        }
        return result
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int, item: T) {
        when (getItemViewType(position)) {
            1 -> {
                holder as SingleViewHolder
                item as CustomFieldDefinition

                // The asterisk marks required fields in the label; the other two input branches
                // build their labels the same way.
                val requiredSign = if (item.required) "*" else ""
                val str = SpannableStringBuilder(item.fieldName + requiredSign)
                holder.itemView.findViewById<TextView>(R.id.tv_custom_single).text = str

                //将  取消选择  也写进选项列表
                val values: ArrayList<String> = if (item.required) arrayListOf("取消选择") else arrayListOf("取消选择")
                // Shows the current selection when the row is rebound, or the prompt when there is
                // none.
                holder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = selectedValues[position]?.firstOrNull() ?: "请点击选择"
                // Options follow the placeholder, so popup index pos maps straight to values[pos].
                // fieldValues must be non-null here or this line throws.
                values.addAll(item.fieldValues!!)

                val spinnerAdapter = CommonRoundAdapter(context, values)
                val listPopupWindow = ListPopupWindow(context)
                listPopupWindow.anchorView = holder.itemView.findViewById(R.id.sp_custom_single)
                listPopupWindow.verticalOffset = -context.resources.getDimensionPixelOffset(R.dimen.common_padding_normal)
                listPopupWindow.setAdapter(spinnerAdapter)

                // For an optional field, choosing index 0 clears the answer to null. For a
                // required field, the placeholder is stored like any other option and later
                // rejected by buildInstances.
                listPopupWindow.setOnItemClickListener { _, _, pos, _ ->
                    if (pos == 0 && !item.required) {
                        selectedValues[position] = null
                        holder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = "请点击选择"
                    } else {
                        selectedValues[position] = arrayListOf(values[pos])
                        holder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = values[pos]
                    }
                    listPopupWindow.dismiss()
                }

                //如果已经有选择了
                savedValues[position]?.let { saveList ->
                    when (values.indexOf(saveList[0])) {
                        -1 -> {
                            //保存的选项已不在列表中
                        }
                        else -> {
                            // A saved value is applied only if it is still one of the current
                            // options; otherwise it stays in savedValues. Once applied it is
                            // cleared, so later rebinds keep the user's newer choice.
                            holder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = saveList[0]
                            selectedValues[position] = saveList
                            savedValues[position] = null
                        }
                    }
                }
                // PopupShowListener opens the popup only when it is not already showing.
                holder.itemView.findViewById<TextView>(R.id.sp_custom_single).setOnClickListener(PopupShowListener(listPopupWindow))
            }

            2 -> {
                holder as MultiViewHolder
                item as CustomFieldDefinition

                val requiredSign = if (item.required) "*" else ""
                val str = SpannableStringBuilder(item.fieldName + requiredSign)
                holder.itemView.findViewById<TextView>(R.id.tv_custom_multi).text = str

                val multiAdapter = MultiSelectAdapter(context, item.fieldValues!!)
                // Pre-checks the current selection so that a recycled row shows this position's
                // choices.
                selectedValues[position]?.let { multiAdapter.setCheckedItems(it) }
                multiAdapter.setChangeListener(object : MultiSelectAdapter.OnSelectionChangedListener {
                    override fun onSelectionChanged(list: ArrayList<String>) {
                        // Each change replaces the whole stored list with the adapter's current
                        // checked items.
                        selectedValues[position] = list
                    }
                })

                //如果已经有选择了
                savedValues[position]?.let {
                    // Saved values override the current selection and are then consumed, as in the
                    // single-choice branch.
                    multiAdapter.setCheckedItems(it)
                    selectedValues[position] = it
                    savedValues[position] = null
                }

                holder.itemView.findViewById<RecyclerView>(R.id.rv_custom_multi).adapter = multiAdapter
                holder.itemView.findViewById<RecyclerView>(R.id.rv_custom_multi).layoutManager = LinearLayoutManager(context)
            }

            3 -> {
                holder as TextViewHolder
                item as CustomFieldDefinition

                val requiredSign = if (item.required) "*" else ""
                val str = SpannableStringBuilder(item.fieldName + requiredSign)
                holder.itemView.findViewById<TextView>(R.id.tv_custom_text).text = str

                //如果已经有输入了
                val saveList = savedValues[position]

                holder.itemView.findViewById<EditText>(R.id.et_custom).hint = "请填写" + item.fieldName
                // Holders are recycled, so the watcher from a previous position has to be removed
                // first; otherwise edits would also be written under that older position.
                holder.textWatcher?.let { holder.itemView.findViewById<EditText>(R.id.et_custom).removeTextChangedListener(it) }
                val textWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        Log.v("TAG", "s = " + s)
                        // Clearing the text stores null, which buildInstances treats as unanswered
                        // for required fields.
                        selectedValues[position] = if (s.isNullOrEmpty()) null else arrayListOf(s.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                }
                holder.textWatcher = textWatcher
                holder.itemView.findViewById<EditText>(R.id.et_custom).addTextChangedListener(textWatcher)

                if (saveList != null) {
                    // setText runs after the watcher is attached, so the watcher also records the
                    // restored text. The assignment below then stores the saved list itself.
                    holder.itemView.findViewById<EditText>(R.id.et_custom).setText(saveList[0])
                    selectedValues[position] = saveList
                    savedValues[position] = null
                }
            }

            else -> {
                holder as DetailViewHolder
                holder.itemView.findViewById<TextView>(R.id.tv_custom_detail).text = item.fieldName
                holder.itemView.findViewById<RecyclerView>(R.id.rv_custom_detail).layoutManager = LinearLayoutManager(context)
                // Read-only rows list their fieldValues in a nested RecyclerView.
                holder.itemView.findViewById<RecyclerView>(R.id.rv_custom_detail).adapter = DetailAdapter(context, item.fieldValues)
            }
        }
    }

    class SingleViewHolder(item: View) : RecyclerView.ViewHolder(item)

    class MultiViewHolder(item: View) : RecyclerView.ViewHolder(item)

    class TextViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Holds the watcher attached to this holder's EditText so the next bind can detach it.
         */
        var textWatcher: TextWatcher? = null
    }

    class DetailViewHolder(item: View) : RecyclerView.ViewHolder(item)

    /**
     * Matches each instance to the current items by fieldId and stores its values by position;
     * instances with no matching item are dropped. Nothing is refreshed here, so the values reach
     * selectedValues only when each row is next bound.
     */
    fun restoreSelections(instances: List<CustomFieldInstance>) {
        val map = items.withIndex().map { it.index to it.value }

        for (value in instances) {
            // indexOfFirst gives -1 when no item matches, and getOrNull(-1) returns null, so that
            // instance is skipped. If several items share a fieldId, only the first one gets the
            // value.
            val pair = map.getOrNull(map.indexOfFirst { it.second.fieldId == value.fieldId })
            if (pair != null)
                savedValues[pair.first] = value.fieldValues
        }
    }

}
