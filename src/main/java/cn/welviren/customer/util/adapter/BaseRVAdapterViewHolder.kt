package cn.welviren.customer.util.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 *
 * 用于 RecyclerView.Adapter 抽象的 ViewHolder 继承此类
 *
 */
abstract class BaseRVAdapterViewHolder(v: View) : RecyclerView.ViewHolder(v)
