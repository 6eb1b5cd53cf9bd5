/*
 * Shows the view model's current USB device list as RecyclerView rows, reading `devices.value` on
 * every count and bind rather than keeping its own copy. Each row binds the device info plus a
 * driver label built from the driver's class name. A tap on a row goes to the optional
 * `onItemClickListener`, and a tap on the detail view opens `UsbDeviceInfoActivity` with the row's
 * device as an extra.
 */
package com.torberio.usbd.ui.main

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torberio.usbd.databinding.DeviceItemBinding
import com.torberio.usbd.entity.UsbDeviceInfo
import com.torberio.usbd.ui.devices.UsbDevicesViewModel

class UsbDeviceListAdapter(private val activity: Activity, private val viewModel: UsbDevicesViewModel) :
    RecyclerView.Adapter<UsbDeviceListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(info: UsbDeviceInfo)
    }

    class ViewHolder(val binding: DeviceItemBinding) : RecyclerView.ViewHolder(binding.root)

    var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        // A null list gives zero rows, the same as an empty one.
        return viewModel.devices.value?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = viewModel.devices.value?.get(position)
        if (info != null) {
            holder.binding.devInfo = info
            // With no driver, the label is a fixed placeholder. Otherwise "SerialDriver" is
            // removed from the class's simple name, so `FooSerialDriver` gives "Foo". When the
            // driver has more than one port, the port index is added, giving "Foo，Port 2".
            holder.binding.driverName = if (info.driver == null) {
                "未知"
            } else {
                if (info.driver!!.ports.size == 1) {
                    info.driver!!.javaClass.simpleName.replace("SerialDriver", "")
                } else {
                    info.driver!!.javaClass.simpleName.replace("SerialDriver", "") + "，Port " + info.portIndex
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(DeviceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        // Listeners are attached once per holder and read `devInfo` only when clicked, so they
        // follow whichever item the holder was last bound to. The `!!` relies on a bind having
        // happened before the click.
        holder.binding.root.setOnClickListener {
            onItemClickListener?.onItemClick(holder.binding.devInfo!!)
        }
        holder.binding.tvDetail.setOnClickListener {
            activity.startActivity(Intent(activity, UsbDeviceInfoActivity::class.java).apply {
                putExtra("device", holder.binding.devInfo!!.device)
            })
        }
        return holder
    }
}
