/*
 * Shows a bottom sheet that lists strings in a vertical RecyclerView and reports which row was
 * tapped. Callers chain with(), data() and listen() to fill this fragment's own list and callback,
 * then call show(). onViewCreated later hands that same list to CSDialogBtmListAdapter, so data()
 * is meant to run before the view is built. A tap first dismisses the sheet and then passes the
 * position and the row's string to the stored listener.
 */
package cn.welviren.customer.util.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/*----------

底部弹框，用于展示列表选择

    CSDialogList4Bottom.with().data(arrayListOf())
        .listen { position, data ->
            toastSuccess("name=${data}, yourPos=${position}")
        }.show(supportFragmentManager)
--------*/
class CSDialogList4Bottom : BottomSheetDialogFragment() {

    companion object {
        fun with(): CSDialogList4Bottom = CSDialogList4Bottom()
    }

    /**
     * Holds a copy of the caller's rows. data() clears and refills it instead of keeping the
     * caller's list, and the adapter receives this same list object.
     */
    private val datas = ArrayList<String>()
    private var listener: CSDialogBtmListAdapter.IBtmClickItemListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_cs_common_list_4bottom, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogStandard)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.layout_pw_btm_list_recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.layout_pw_btm_list_recycler_view).setHasFixedSize(true)
        val rvAdapter = CSDialogBtmListAdapter(context, datas)
        // Dismisses before calling back, so the sheet is closed even when no listener was set. A
        // listener that opens another dialog does so after this one is told to go.
        rvAdapter.setOnClickItemListener { position, data ->
            dismiss()
            listener?.onClickItem(position, data)
        }
        requireView().findViewById<RecyclerView>(R.id.layout_pw_btm_list_recycler_view).adapter = rvAdapter
    }


    fun data(data: ArrayList<String>): CSDialogList4Bottom {
        if (datas.isNotEmpty()) datas.clear()
        datas.addAll(data)
        return this
    }

    fun listen(listener: CSDialogBtmListAdapter.IBtmClickItemListener): CSDialogList4Bottom {
        this.listener = listener
        return this
    }

    fun show(fm: FragmentManager) {
        // Uses the class's simple name as the fragment tag.
        this.show(fm, this::class.java.simpleName)
    }


}
