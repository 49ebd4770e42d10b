/*
 * Shows a settings screen of reminder switches: one master switch and five scene switches, backed
 * by keys in RemindSceneConfig. On open, updateInfo reads the keys off the main thread and sets
 * the switches. Tapping a scene switch writes its key and logs an analytics event, and turning a
 * scene on also turns the master on. Turning the master on writes every key through updateInfo,
 * while turning it off first asks for confirmation in a dialog.
 */
package com.elrerel.cleaner.notification

import android.os.Bundle
import android.view.MenuItem
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.android.newscene.remind.RemindSceneConfig
import com.elrerel.cleaner.R.id
import com.elrerel.cleaner.StringDecryptor
import com.elrerel.cleaner.app.ui.base.BaseActivity
import com.elrerel.cleaner.smart.tool.R
import com.elrerel.cleaner.utils.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationRemindActivity : BaseActivity() {

    /**
     * Main-thread scope for updateInfo's coroutines; it is cancelled in onDestroy so pending
     * updates stop touching views after the activity is gone.
     */
    private val mainScope = MainScope()

    /**
     * Keys in the same order as the switch list in updateInfo, master key first; the two lists are
     * matched by index, so adding a scene means adding to both.
     */
    val sceneList = arrayListOf(
        RemindSceneConfig.remindKey,
        (StringDecryptor.decrypt("")),
        (StringDecryptor.decrypt("")),
        (StringDecryptor.decrypt("")),
        (StringDecryptor.decrypt("")),
        (StringDecryptor.decrypt(""))
    )

    private fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.wi))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = resources.getString(R.string.ny)

        updateInfo()
        findViewById<Switch>(id.all_remind_btn).setOnCheckedChangeListener { _ctrl, checked ->
            if (_ctrl.isPressed) {
                if (checked) {
                    // 打开全部智能通知
                    updateNotificationAllRemind(checked)
                } else {
                    // 关闭所有智能通知
                    notificationCloseDialog()
                }
            }
        }
        // Unlike the master switch, the scene listeners don't check isPressed, so they also run
        // when updateInfo sets isChecked.
        findViewById<Switch>(id.cup_remind_btn).setOnCheckedChangeListener { _, checked ->
            updateSceneNotification(
                (StringDecryptor.decrypt("")), checked
            )
        }
        findViewById<Switch>(id.boost_remind_btn).setOnCheckedChangeListener { _, checked ->
            updateSceneNotification(
                (StringDecryptor.decrypt("")), checked
            )
        }
        // This switch makes two updateSceneNotification calls with the same checked value.
        findViewById<Switch>(id.junk_remind_btn).setOnCheckedChangeListener { _, checked ->
            updateSceneNotification(
                (StringDecryptor.decrypt("")), checked
            )
            updateSceneNotification(
                (StringDecryptor.decrypt("")), checked
            )
        }
        findViewById<Switch>(id.battery_remind_btn).setOnCheckedChangeListener { _, checked ->
            updateSceneNotification(
                (StringDecryptor.decrypt("")), checked
            )
        }
        findViewById<Switch>(id.charge_remind_btn).setOnCheckedChangeListener { _, checked ->
            updateSceneNotification(
                (StringDecryptor.decrypt("")), checked
            )
        }
    }

    private fun notificationCloseDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Not cancelable, so the user must pick a button and one of them always settles the switch
        // state.
        builder.setCancelable(false)
        builder.setIcon(R.mipmap.a5)
        builder.setTitle(R.string.nv)
        builder.setMessage(R.string.nu)
        builder.setPositiveButton(R.string.nt) { dialog, which ->
            // 同意退出所有通知
            updateNotificationAllRemind(false)
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.ni) { dialog, which ->
            // 取消按钮
            findViewById<Switch>(id.all_remind_btn).isChecked =
                !findViewById<Switch>(id.all_remind_btn).isChecked
            dialog.dismiss()
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Called with no arguments from initView to read the saved states; when key equals the master
     * key it writes value to every key in sceneList instead.
     */
    private fun updateInfo(key: String = "", value: Boolean = false) {
        val openList = ArrayList<Boolean>()
        val switchList = arrayListOf(
            findViewById<Switch>(id.all_remind_btn),
            findViewById<Switch>(id.cup_remind_btn),
            findViewById<Switch>(id.boost_remind_btn),
            findViewById<Switch>(id.junk_remind_btn),
            findViewById<Switch>(id.battery_remind_btn),
            findViewById<Switch>(id.charge_remind_btn)
        )
        // openList is filled on the Default dispatcher, and the switches are set only after
        // withContext returns on the main thread. Example: updateInfo(remindKey, false) writes
        // false to all six keys, so openList holds six falses and every switch is unchecked.
        mainScope.launch {
            // 在后台线程中执行的操作
            withContext(Dispatchers.Default) {
                // 读取或写入各场景的提醒开关
                sceneList.forEach { _key ->
                    if (key == RemindSceneConfig.remindKey) {
                        // 修改总开关时同步所有场景
                        openList.add(value)
                        RemindSceneConfig.setRemindEnabled(_key, value)
                    } else {
                        openList.add(RemindSceneConfig.isRemindEnabled(_key))
                    }
                }
            }

            // 在主线程中更新UI
            openList.forEachIndexed { index, b -> switchList[index].isChecked = b }
        }
    }

    private fun updateNotificationAllRemind(checked: Boolean) {
        // Writes true to the master key before updateInfo runs, which then writes checked to every
        // key, the master included.
        RemindSceneConfig.setRemindEnabled(RemindSceneConfig.remindKey, true)
        updateInfo(key = RemindSceneConfig.remindKey, value = checked)
        Analytics.trackEventWithValue(
            this,
            (StringDecryptor.decrypt("")),
            checked.toString()
        )
    }

    private fun updateSceneNotification(key: String, checked: Boolean) {
        Analytics.trackEventWithValue(
            this,
            (StringDecryptor.decrypt("") + key),
            checked.toString()
        )
        RemindSceneConfig.setRemindEnabled(key, checked)
        // Turning a scene on forces the master switch and key on; turning one off leaves the
        // master as it is.
        if (checked) {
            findViewById<Switch>(id.all_remind_btn).isChecked = true
            RemindSceneConfig.setRemindEnabled(RemindSceneConfig.remindKey, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai)
        Analytics.trackEvent(this, (StringDecryptor.decrypt("")))
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow closes the screen; the isFinishing check skips a second finish
        // call.
        if (id == android.R.id.home && !isFinishing) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
