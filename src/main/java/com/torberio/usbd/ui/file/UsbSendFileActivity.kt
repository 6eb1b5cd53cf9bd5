/*
 * Lets the user pick a file and send it over the USB connection held by the connection screen,
 * which is already open. onCreate borrows that screen's view model and wires two buttons. The
 * select button launches a system picker; its result is checked by updateFileInfo and stored as
 * either a DocumentFile or a plain File. The send button opens a stream on whichever was stored
 * and hands it to the view model. A native ad is loaded after each successful pick and released in
 * onDestroy.
 */
package com.torberio.usbd.ui.file

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import cn.wandersnail.ad.core.NativeAd
import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.util.FileUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.SendFileActivityBinding
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.ui.UsbBaseBindingActivity
import com.torberio.usbd.ui.connection.UsbConnectionActivity
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class UsbSendFileActivity : UsbBaseBindingActivity<UsbSendFileViewModel, SendFileActivityBinding>() {
    /**
     * 是否是旧的选择文件方式
     */
    private var isOldWaySelectFile = false
    /**
     * Set only by the document picker path; when non-null, the send button reads this one in
     * preference to legacyFile.
     */
    private var file: DocumentFile? = null
    /**
     * Set only by the content picker path, from a resolved filesystem path.
     */
    private var legacyFile: File? = null
    private var selectFileLauncher: ActivityResultLauncher<Intent>? = null

    override fun getViewModelClass() = UsbSendFileViewModel::class.java

    override fun getLayoutId() = R.layout.send_file_activity

    override fun onBackPressed() {
        // While a send runs, leaving needs confirmation. Clearing the flag ends the worker's read
        // and write loops in the view model, and emptying the queue drops the packages not yet
        // written.
        if (viewModel.sending.value!!) {
            DefaultAlertDialog(this).setMessage(R.string.stop_sending_and_exit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) {
                    viewModel.sending.value = false
                    viewModel.queue.clear()
                    super.onBackPressed()
                }
                .show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sending writes through the connection screen's view model, so without that activity this
        // screen closes at once and connectionViewModel stays unset.
        val activity = AppHolder.getInstance().getActivity(UsbConnectionActivity::class.java.name)
        if (activity !is UsbConnectionActivity) {
            finish()
            return
        }
        viewModel.connectionViewModel = activity.viewModel
        setSupportActionBar(binding.toolbar)
        binding.viewModel = viewModel
        binding.selectButton.setOnClickListener {
            // The document picker is tried first. If launching it throws, the older content picker
            // is tried, and if that also fails the user is told a system component is missing.
            if (!doSelect(Intent.ACTION_OPEN_DOCUMENT)) {
                // Once set, this flag stays true for the rest of the activity, so every later
                // result is read as a filesystem path.
                isOldWaySelectFile = true
                if (!doSelect(Intent.ACTION_GET_CONTENT)) {
                    ToastUtils.showShort(R.string.miss_sys_components)
                }
            }
        }
        binding.sendButton.setOnClickListener {
            try {
                // If nothing has been picked, legacyFile!! throws and ends in the same failure
                // toast as an unreadable file.
                val inputStream: InputStream? = if (file != null) {
                    contentResolver.openInputStream(file!!.uri)
                } else {
                    FileInputStream(legacyFile!!)
                }
                if (inputStream != null) {
                    viewModel.send(inputStream)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("文件打开失败")
            }
        }
        // Registered during onCreate because the result API needs registration before the activity
        // starts; doSelect relies on this launcher being set.
        selectFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                loadNativeAd()
                it.data?.data?.let { uri ->
                    if (isOldWaySelectFile) {
                        // A URI that cannot be turned into a real path is dropped without any
                        // message.
                        val path = FileUtils.getFileRealPath(this, uri) ?: return@registerForActivityResult
                        val pickedFile = File(path)
                        if (pickedFile.exists()) {
                            // The file is kept only if updateFileInfo accepts its length, so a
                            // rejected pick leaves the previous selection in place.
                            if (updateFileInfo(pickedFile.absolutePath, pickedFile.length())) {
                                legacyFile = pickedFile
                            }
                        } else {
                            ToastUtils.showShort("文件不存在")
                        }
                    } else {
                        val documentFile = DocumentFile.fromSingleUri(this, uri) ?: return@registerForActivityResult
                        if (documentFile.exists()) {
                            // The shown path falls back to the raw URI text when no real path
                            // resolves; only the DocumentFile is used for reading.
                            val path = FileUtils.getFileRealPath(this, it.data!!.data!!) ?: it.data!!.data!!.toString()
                            if (updateFileInfo(path, documentFile.length())) {
                                file = documentFile
                            }
                        } else {
                            ToastUtils.showShort("文件不存在")
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad and the picker launcher along with the screen.
        nativeAd?.destroy()
        selectFileLauncher?.unregister()
    }

    private fun updateFileInfo(path: String, len: Long): Boolean {
        // Accepts a length from 1 byte up to 1024*1024*512 = 536,870,912 bytes; anything else
        // shows a toast and returns false without touching the view model.
        val errorMsg: String? = if (len <= 0) {
            "请选择非空文件"
        } else if (len > 1024 * 1024 * 512) {
            getString(R.string.file_too_large_pattern, 512)
        } else {
            var storageRoot = ""
            try {
                // If the lookup throws, storageRoot stays empty and the path is shown unchanged.
                storageRoot = Environment.getExternalStorageDirectory()?.absolutePath ?: "/storage/emulated/0"
            } catch (e: Exception) {
            }
            viewModel.path.value = if (storageRoot.isNotEmpty()) {
                // E.g. /storage/emulated/0/Download/a.bin is shown as 内部存储/Download/a.bin.
                path.replace(storageRoot, "内部存储")
            } else {
                path
            }
            viewModel.fileSelected.value = true
            viewModel.totalLength = len
            viewModel.sentLength = 0
            viewModel.state.value = ""
            // This call is not forced, so a pick within 200 ms of the last progress update leaves
            // the old figures on screen.
            viewModel.updateProgress()
            null
        }
        if (errorMsg != null) {
            ToastUtils.showShort(errorMsg)
        }
        return errorMsg == null
    }

    private fun doSelect(action: String): Boolean {
        return try {
            // Any exception from launch, such as no activity handling the action, makes this
            // return false so the caller can fall back.
            val intent = Intent(action)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            selectFileLauncher!!.launch(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    private var nativeAd: NativeAd? = null

    private fun loadNativeAd() {
        // The ad from the previous pick is released before a new one is requested.
        nativeAd?.destroy()
        // Ad width is the screen width less 10 dp on each side.
        val width = UiUtils.getDisplayScreenWidth() - UiUtils.dp2px(10 * 2f)
        AdHelper.loadNative(
            this,
            width,
            false,
            1,
            5000,
            {
                nativeAd = it.ad
            },
            object : NativeAd.Listener {
                override fun onLoad(list: List<NativeAd.Ad>) {
                }

                override fun onCached(ad: NativeAd.Ad) {
                    // Shows the cached ad in the layout's container through the instance saved by
                    // the earlier callback.
                    nativeAd?.show(binding.container, ad)
                }

                override fun onFail() {
                }

                override fun onShow(adView: View) {
                }
            },
            MyApp.instance.adProvider?.latestShowAdPlatform
        )
    }
}
