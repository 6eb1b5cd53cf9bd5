/*
 * Fills a RecyclerView with the device list currently held by DevicesViewModel.devices. The list
 * is read again on every count and bind call rather than observed, so whoever owns the adapter
 * must notify it when the list changes. Each row binds its DeviceInfo and a short driver label.
 * Tapping a row goes to onItemClickListener, and the info button opens DeviceInfoActivity with the
 * row's UsbDevice.
 */
package cn.wandersnail.usbserialdebugger.ui.main

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.wandersnail.usbserialdebugger.databinding.DeviceItemBinding
import cn.wandersnail.usbserialdebugger.entity.DeviceInfo
import cn.wandersnail.usbserialdebugger.ui.devices.DevicesViewModel

class DeviceListAdapter(private val activity: Activity, private val viewModel: DevicesViewModel) : RecyclerView.Adapter<DeviceListAdapter.ViewHolder>() {
    class ViewHolder(val binding: DeviceItemBinding) : RecyclerView.ViewHolder(binding.root)
    interface OnItemClickListener {
        fun onItemClick(devInfo: DeviceInfo)
    }

    /**
     * Optional; while it is null, row taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return viewModel.devices.value?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the list is null, the holder is left showing whatever it held before.
        val devInfo = viewModel.devices.value?.get(position) ?: return
        holder.binding.devInfo = devInfo
        // The label is the driver class name without "SerialDriver": FooSerialDriver with one port
        // gives "Foo", and with several ports it gives "Foo，Port 2" for portIndex 2.
        holder.binding.driverName = when {
            devInfo.driver == null -> "未知"
            devInfo.driver!!.ports.size == 1 -> devInfo.driver!!.javaClass.simpleName.replace("SerialDriver", "")
            else -> devInfo.driver!!.javaClass.simpleName.replace("SerialDriver", "") + "，Port " + devInfo.portIndex
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DeviceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The listeners are set once per created holder and read binding.devInfo only at click
        // time, so a recycled holder acts on its current item; the !! relies on a bind having
        // happened first.
        binding.root.setOnClickListener { onItemClickListener?.onItemClick(binding.devInfo!!) }
        binding.btnDeviceInfo.setOnClickListener {
            val intent = Intent(activity, DeviceInfoActivity::class.java)
            // The key "device" must match the one DeviceInfoActivity reads, or that screen
            // finishes at once.
            intent.putExtra("device", binding.devInfo!!.device)
            activity.startActivity(intent)
        }
        return ViewHolder(binding)
    }
}
