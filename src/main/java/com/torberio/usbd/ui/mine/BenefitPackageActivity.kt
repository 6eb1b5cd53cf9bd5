/*
 * Shows the user's benefit packages in a list and lets each one be used or given to another user.
 * The adapter reads the view model's list LiveData directly and redraws everything on every
 * change. Using a package asks for confirmation, and type 2 packages first need storage
 * permission. Giving a package asks for camera permission, opens the QR scanner and remembers the
 * package in activeBenefitPackage. A valid scan result then confirms the recipient before
 * viewModel.transfer is called.
 */
package com.torberio.usbd.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.api.entity.resp.BenefitPackage
import cn.wandersnail.internal.uicommon.privacy.WithExplanationPermissionRequester
import com.king.camera.scan.CameraScan
import com.torberio.usbd.R
import com.torberio.usbd.databinding.BenefitPackageActivityBinding
import com.torberio.usbd.databinding.BenefitPackageItemBinding
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.ScanQrCodeActivity
import com.torberio.usbd.ui.UsbBaseBindingActivity
import java.text.SimpleDateFormat
import java.util.Locale

class BenefitPackageActivity : UsbBaseBindingActivity<BenefitPackageViewModel, BenefitPackageActivityBinding>() {
    /**
     * From Android R upward MANAGE_EXTERNAL_STORAGE is checked alongside WRITE_EXTERNAL_STORAGE,
     * so both must be granted there before a type 2 package can be used.
     */
    private val storagePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        mutableListOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    } else {
        mutableListOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    /**
     * Storage and camera each get their own requester, so each can keep its own denial callback
     * and explanation text.
     */
    private val storageRequester by lazy { WithExplanationPermissionRequester(this) }
    private val cameraRequester by lazy { WithExplanationPermissionRequester(this) }
    /**
     * Assigned in onCreate because registerForActivityResult must be called before the activity is
     * started, not from a click handler.
     */
    private lateinit var scanQrLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the package chosen for giving while the scanner is open; the scan result callback
     * reads it to know what to transfer.
     */
    private var activeBenefitPackage: BenefitPackage? = null

    override fun getLayoutId() = R.layout.benefit_package_activity

    override fun getViewModelClass() = BenefitPackageViewModel::class.java

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        // Lets the layout's data-binding expressions reach the view model.
        binding.viewModel = viewModel
        // 目标用户二次确认
        val dialog = ConfirmTransferTargetUserDialog(this)
        // 二维码扫描
        scanQrLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK && it.data != null) {
                // A missing extra becomes an empty string, so parsePersonalQrCode always receives
                // a non-null value; a null parse result is reported as an invalid QR code.
                val code = it.data?.getStringExtra(CameraScan.SCAN_RESULT) ?: ""
                val json = AppConfigHelper.parsePersonalQrCode(code)
                if (json == null) {
                    ToastUtils.showShort("无效的二维码")
                    return@registerForActivityResult
                }
                val uid = json.optString("uid")
                val nickname = json.optString("nn")
                val figureUrl = json.optString("fu")
                // Copied into a local so the confirm callback transfers the package chosen at scan
                // time, even if activeBenefitPackage changes before the user confirms.
                val benefitPackage = activeBenefitPackage
                if (benefitPackage != null) {
                    dialog.show(nickname, figureUrl) {
                        viewModel.transfer(benefitPackage, uid)
                    }
                }
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = Adapter()
        binding.recyclerView.adapter = adapter
        // Every list change triggers a full rebind, because the adapter keeps no copy of its own
        // and cannot compute a finer diff.
        viewModel.list.observe(this) { adapter.notifyDataSetChanged() }
        // Only denial is handled here; after a grant nothing resumes, so the user taps the button
        // again to continue.
        storageRequester.setCallback { denied ->
            if (denied.isNotEmpty()) {
                ToastUtils.showShort("权限被拒绝，无法使用相关功能")
            }
        }
        cameraRequester.setCallback { denied ->
            if (denied.isNotEmpty()) {
                ToastUtils.showShort("权限被拒绝，无法开启相机扫描二维码")
            }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        /**
         * A null list counts as zero rows, so no bind happens before the first value arrives.
         */
        override fun getItemCount() = viewModel.list.value?.size?:0

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Relies on getItemCount having reported a non-null list; both time fields must also
            // be non-null, or the !! throws.
            val item = viewModel.list.value!![position]
            holder.itemBinding.item = item
            holder.itemBinding.tvSendTime.text = "发送时间：${dateFormat.format(item.createTime!!)}"
            holder.itemBinding.tvExpireTime.text = "过期时间：${dateFormat.format(item.expireTime!!)}"
            val params = holder.itemBinding.root.layoutParams as RecyclerView.LayoutParams
            // Only the outer rows get extra spacing. With three items, row 0 gets a 6dp top
            // margin, row 2 gets a 4dp bottom margin and row 1 gets none. With a single item only
            // the first branch matches, so it gets no bottom margin.
            when {
                position == 0 -> {
                    params.topMargin = UiUtils.dp2px(6f)
                    params.bottomMargin = 0
                }
                position == itemCount - 1 -> {
                    params.topMargin = 0
                    params.bottomMargin = UiUtils.dp2px(4f)
                }
                else -> {
                    // Margins are reset explicitly because holders are recycled, and a holder last
                    // used for an end row would otherwise keep its margin.
                    params.topMargin = 0
                    params.bottomMargin = 0
                }
            }
            // Assigning the params back makes the row lay out again with the new margins.
            holder.itemBinding.root.layoutParams = params
            // Applies the new item to the views right away, so the row is not drawn with the
            // previous item's data.
            holder.itemBinding.executePendingBindings()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Listeners are attached once per holder and read the binding's current item when
            // clicked, so a recycled holder always acts on the item it last displayed.
            val itemBinding = BenefitPackageItemBinding.inflate(layoutInflater, parent, false).apply {
                btnUse.setOnClickListener {
                    val item = item!!
                    // Any type other than 2 only needs confirmation; type 2 must pass the storage
                    // permission check before the same confirmation is shown.
                    if (item.type != 2) {
                        AlertDialog.Builder(this@BenefitPackageActivity)
                            .setMessage("确定立即使用此权益包吗？")
                            .setPositiveButton("确定") { _, _ -> viewModel.consume(item) }
                            .setNegativeButton("取消", null).show()
                        return@setOnClickListener
                    }
                    // 此类权益包需要外部存储权限来保存生成的设备ID
                    if (!storageRequester.hasPermissions(storagePermissions)) {
                        AlertDialog.Builder(this@BenefitPackageActivity)
                            .setMessage("应用需要申请外部存储权限，保存生成的设备ID，如拒绝权限则不能使用此权益包")
                            .setPositiveButton("申请权限") {_, _ ->
                                storageRequester.explanationDialog.setExplanation("读写外部存储：持久化保存与读取生成的设备ID，确保唯一性")
                                storageRequester.checkAndRequest(storagePermissions)
                            }
                            .setNegativeButton("取消", null).show()
                        return@setOnClickListener
                    }
                    AlertDialog.Builder(this@BenefitPackageActivity)
                        .setMessage("确定立即使用此权益包吗？")
                        .setPositiveButton("确定") { _, _ -> viewModel.consume(item) }
                        .setNegativeButton("取消", null).show()
                }
                btnGive.setOnClickListener {
                    AlertDialog.Builder(this@BenefitPackageActivity)
                        .setTitle("赠送流程")
                        .setMessage("1、接收方登录APP，进入“我的”-“我的二维码”，展示二维码；\n" +
                                "2、点击下方“扫一扫”按钮，扫描接收方的二维码；\n" +
                                "3、识别成功后，会弹确认提示框，点击“确认赠送”按钮，完成赠送。")
                        .setPositiveButton("扫一扫") { _, _ ->
                            val permissions = mutableListOf<String>(Manifest.permission.CAMERA)
                            // Without camera permission the scanner is not opened; the user starts
                            // giving again once permission is granted.
                            if (!cameraRequester.hasPermissions(permissions)) {
                                AlertDialog.Builder(this@BenefitPackageActivity)
                                    .setMessage("应用需要申请相机权限用于扫描二维码")
                                    .setPositiveButton("申请权限") {_, _ ->
                                        cameraRequester.explanationDialog.setExplanation("相机(摄像头)：打开相机扫描二维码")
                                        cameraRequester.checkAndRequest(permissions)
                                    }
                                    .setNegativeButton("取消", null).show()
                                return@setPositiveButton
                            }
                            scanQrLauncher.launch(
                                Intent(
                                    this@BenefitPackageActivity,
                                    ScanQrCodeActivity::class.java
                                )
                            )
                            // The result callback only runs after the scan screen returns, so
                            // setting this after launch still comes before it is read.
                            activeBenefitPackage = this@apply.item
                        }
                        .setNegativeButton("取消", null).show()
                }
            }
            return ViewHolder(itemBinding)
        }
    }

    /**
     * Keeps the item binding so onBindViewHolder can set the item and the time fields without
     * looking views up again.
     */
    private class ViewHolder(val itemBinding: BenefitPackageItemBinding) : RecyclerView.ViewHolder(itemBinding.root)
}
