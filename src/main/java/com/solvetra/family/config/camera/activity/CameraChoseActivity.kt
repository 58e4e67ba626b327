/*
 * Lets the user choose a camera device type, either from a spinner or by scanning a code, and then
 * sends them on to a network-configuration activity. The base-class hooks initContent and initData
 * set the layout, request permissions, fill the spinner from CameraConfig names and wire the click
 * listeners. A spinner selection goes through showEditTypes, which shows or hides the input views;
 * for "npe" it can jump straight to NpeNetConfigActivity. Scan results come back in
 * onActivityResult, which fills the fields and moves the spinner through refreshDeviceType.
 * deviceType, sn and code are shared by all these paths, and isInitial decides whether the next
 * spinner callback is ignored.
 */
package com.solvetra.family.config.camera.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.util.CameraConfig
import com.solvetra.family.config.camera.util.CameraConstant
import com.solvetra.family.config.camera.util.ToastUtils
import com.solvetra.family.config.camera.view.CameraTypeSpinner

/**
 * Acts as the listener for button clicks and for spinner selection on this screen.
 */
class CameraChoseActivity : CameraConfigBaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private val TAG = "CameraChoseActivity"
    /**
     * accessPermissions checks all four together, and one missing grant is enough to request the
     * whole array.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.VIBRATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private var deviceType: String? = null
    private var sn: String? = null
    private var code: String? = null
    private var result: String? = null
    /**
     * Display names from CameraConfig.getCameraTypeNames; spinner positions index this array, and
     * getCameraTypeKey turns a name back into the type key.
     */
    private var array: Array<out String>? = null
    private var arrayAdapter: ArrayAdapter<String>? = null
    /**
     * While false, the next onItemSelected call is ignored. onStop sets it back to false, and the
     * scan handling and refreshDeviceType set it to true so that their selection changes are acted
     * on.
     */
    private var isInitial = false
    /**
     * Stays -1 until a selection gets past the isInitial check; refreshDeviceType uses it to skip
     * re-selecting the type already shown.
     */
    private var currentPosition = -1
    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.camera_activity_chose_device)
        // Title image height is half the base class's statusBarHeight, using integer division,
        // e.g. 49 gives 24 px.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight / 2)
        val titleImage = findViewById<ImageView>(R.id.cameraTitleImageStatusBarHeight)
        titleImage.layoutParams = params
        accessPermissions()
    }

    override fun initData() {
        initView()
        setListener()
    }

    private fun initView() {
        val titleTextView = findViewById<TextView>(R.id.cameraTitleTextView)
        titleTextView.text = "网配模式"
        array = CameraConfig.getCameraTypeNames()
        // The !! throws if CameraConfig returned no name array.
        arrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, (array)!!)
        arrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = findViewById<CameraTypeSpinner>(R.id.device_spinner)
        spinner.adapter = arrayAdapter
        // Set after the adapter, so the spinner's own first selection report reaches
        // onItemSelected, where isInitial absorbs it.
        findViewById<CameraTypeSpinner>(R.id.device_spinner).onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Log.d(TAG, "onItemSelected  isInitial>>>{${isInitial}}>>>p2=>{${position}}")
        // The first selection callback comes from the initial layout; hide it and ignore it
        if (!isInitial) {
            // The first item's view is hidden so nothing looks chosen until the user actually
            // picks a type.
            view?.visibility = View.INVISIBLE
            isInitial = true
            return
        }
        // When the user really picks position 0, its child is shown again, undoing the hide from
        // the first callback.
        if (position == 0) {
            val childAt = findViewById<CameraTypeSpinner>(R.id.device_spinner).getChildAt(position)
            if (childAt.visibility != View.VISIBLE) {
                findViewById<CameraTypeSpinner>(R.id.device_spinner).getChildAt(position).visibility = View.VISIBLE
            }
        }

        currentPosition = position
        Log.d(TAG, "onItemSelected  data>>>${array?.get(position)}")
        // The type key is stored for the confirm button and passed to showEditTypes, which may
        // leave this screen for "npe".
        deviceType = CameraConfig.getCameraTypeKey(array?.get(position))
        showEditTypes(CameraConfig.getCameraTypeKey(array?.get(position)))
    }

    override fun onStop() {
        super.onStop()
        // After the activity stops, the next selection callback is treated as the initial one
        // again and skipped.
        isInitial = false
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Log.d(TAG, "onItemSelected sresult data${array?.get(position)}")
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.cameraTitleImageBarBack).setOnClickListener(this)
        findViewById<Button>(R.id.btn_chose_scan_device_type).setOnClickListener(this)
        findViewById<Button>(R.id.btn_chose_scan_device_sn).setOnClickListener(this)
        findViewById<Button>(R.id.btn_chose_scan_device_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_get_config_types).setOnClickListener(this)

    }

    //扫码回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only when data is present, its "result" extra is non-empty and resultCode equals
        // RESPONSE_SCANNER_CODE; anything else changes nothing.
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult sresult data={${data}}  , requestCode={${requestCode}}")
        if (data != null) {
            result = data.getStringExtra("result")
            Log.d(TAG, "onActivityResult sresult result>{${result}}")
            if (!TextUtils.isEmpty(result) && resultCode == CameraConstant.RESPONSE_SCANNER_CODE) {
                when (requestCode) {
                    // Every scan button in onClick uses this request code. It fills both edit
                    // fields from the scanned text and moves the spinner, and isInitial stays true
                    // so the selection callback that follows is handled.
                    CameraConstant.REQUEST_SCANNER_All_CODE -> {
                        deviceType = CameraConfig.getDeviceType(result)
                        sn = CameraConfig.getDeviceSn(result)
                        findViewById<EditText>(R.id.edit_device_sn).setText(sn)
                        code = CameraConfig.getDeviceDefaultCode(result)
                        findViewById<EditText>(R.id.edit_device_code).setText(code)
                        refreshDeviceType(deviceType)
                        isInitial = true

                    }
                    // For these codes only the serial field is filled; code is stored but
                    // edit_device_code is not updated, and the confirm path reads the field again
                    // anyway.
                    CameraConstant.REQUEST_SCANNER_DEVICE_TYPE_CODE, CameraConstant.REQUEST_SCANNER_DEVICE_SN_CODE -> {
                        deviceType = CameraConfig.getDeviceType(result)
                        refreshDeviceType(deviceType)
                        sn = CameraConfig.getDeviceSn(result)
                        findViewById<EditText>(R.id.edit_device_sn).setText(sn)
                        code = CameraConfig.getDeviceDefaultCode(result)

                    }
                }
            }
        }
    }

    /**
     * Moves the spinner to the entry whose key equals deviceType. If the current selection already
     * has that key, it returns without calling setSelection. The loop does not stop at the first
     * hit, so if several names share a key the last index wins; with no match the spinner is left
     * as it is.
     */
    private fun refreshDeviceType(deviceType: String?) {
        if (currentPosition != -1) {
            val currentSelectionName = arrayAdapter?.getItem(currentPosition)
            val currentSelectionKey = CameraConfig.getCameraTypeKey(currentSelectionName)
            Log.d(TAG, "onItemSelected  data>>currentSelectionKey={${currentSelectionName}}》》currentSelectionKey》{${currentSelectionKey}}>>>deviceType>{${deviceType}}")
            if (currentSelectionKey == deviceType) {
                return
            }
            // Set before setSelection so the resulting callback is not mistaken for the initial
            // layout one.
            isInitial = true
            for ((index, s) in array.orEmpty().withIndex()) {
                if (CameraConfig.getCameraTypeKey(s) == deviceType) {
                    Log.d(TAG, "onItemSelected  data>>s={${s}}》index》》{$index}")
                    findViewById<CameraTypeSpinner>(R.id.device_spinner).setSelection(index)
                }
            }
        } else {
            // No user selection has happened yet, so there is no current key to compare; the
            // spinner is moved straight to the match.
            isInitial = true
            for ((index, s) in array.orEmpty().withIndex()) {
                if (CameraConfig.getCameraTypeKey(s) == deviceType) {
                    Log.d(TAG, "onItemSelected  hhdata>>s={${s}}》index》》{$index}")
                    findViewById<CameraTypeSpinner>(R.id.device_spinner).setSelection(index)
                }
            }
        }

    }


    /**
     * Returns true if any entry from CameraConfig.getNetConfigType is "ap", "wave" or "qr", e.g.
     * ["wave"] gives true and an empty list gives false. It also attaches this class as the click
     * listener of whichever chooser buttons are visible at the time of the call.
     */
    private fun netConfigByDevice(deviceType: String?): Boolean {
        var isCommNetConfig = false
        val netConfigTypes = CameraConfig.getNetConfigType(deviceType)
        Log.d(TAG, "netConfigByDevice  data>>>11111 + {${deviceType}} >>>netConfigTypes: +{${netConfigTypes}}")
        for (s in netConfigTypes){
            when (s) {
                "ap" -> isCommNetConfig = true
                "wave" -> isCommNetConfig = true
                "qr" -> isCommNetConfig = true
            }
        }
        // Only visible buttons get a listener. Both known branches of showEditTypes set all three
        // to GONE before this runs.
        if(findViewById<Button>(R.id.btn_device_chose_ap).visibility== View.VISIBLE)
        setClickListener(findViewById(R.id.btn_device_chose_ap))
        if(findViewById<Button>(R.id.btn_device_chose_qr).visibility== View.VISIBLE)
        setClickListener(findViewById(R.id.btn_device_chose_qr))
        if(findViewById<Button>(R.id.btn_device_chose_sound).visibility== View.VISIBLE)
        setClickListener(findViewById(R.id.btn_device_chose_sound))

        return isCommNetConfig
    }

    private fun setClickListener(view: View?) {
        view?.setOnClickListener(this)

    }


    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.cameraTitleImageBarBack -> {
                finish()
            }
            // All three scan buttons start the same scanner with REQUEST_SCANNER_All_CODE, so any
            // scan can fill type, serial and code.
            R.id.btn_chose_scan_device_type, R.id.btn_chose_scan_device_sn, R.id.btn_chose_scan_device_code -> {
                val setClass = Intent().setClass(this, CameraScannerQrActivity::class.java)
                startActivityForResult(setClass, CameraConstant.REQUEST_SCANNER_All_CODE)
            }
            R.id.btn_device_chose_ap -> {
                startHkNetConfig()
            }
            R.id.btn_device_chose_qr -> {
                startCommNetActivity("qr")
            }
            R.id.btn_device_chose_sound -> {
                // setIntent replaces the activity's own intent, and the intent getter then returns
                // that new object, which is used to launch; finish removes this screen from the
                // back stack.
                setIntent(Intent())
                intent.setClass(this@CameraChoseActivity, NpeNetConfigActivity::class.java)
                startActivity(intent)
                finish()

            }
            // For "npe" the fields are not checked. Otherwise the fields are read, and the type,
            // serial and code must each be non-empty before netConfigByDevice picks a route.
            R.id.btn_get_config_types ->
                if (deviceType == "npe") {
                    if (netConfigByDevice(deviceType)) {
                        setIntent(Intent())
                        intent.setClass(this@CameraChoseActivity, NpeNetConfigActivity::class.java)
                        startActivity(intent)
                        finish()

                    }
                } else {
                    // Read at click time, so manual edits replace any values stored from a scan.
                    sn = findViewById<EditText>(R.id.edit_device_sn).text.toString()
                    code = findViewById<EditText>(R.id.edit_device_code).text.toString()
                    if (TextUtils.isEmpty(deviceType)) {
                        ToastUtils.showShort("未知设备类型！")
                        return
                    }
                    if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(code)) {
                        ToastUtils.showShort("设备序列号或密码不能为空！")
                        return
                    }
                    if (netConfigByDevice(deviceType)) {
                        startHkNetConfig()
                    } else
                        ToastUtils.showShort("未匹配到网配方式！")
                }


        }
    }

    /**
     * Sends the stored sn, deviceType and code as the extras "deviceSn", "deviceType" and
     * "password". On the ap-button path the fields are not re-read, so these are whatever a scan
     * or an earlier confirm left, possibly null.
     */
    private fun startHkNetConfig() {
        setIntent(Intent())
        intent.setClass(this@CameraChoseActivity, HkApNetConfigActivity::class.java)
        intent.putExtra("deviceSn", sn)
        intent.putExtra("deviceType", deviceType)
        intent.putExtra("password", code)
        startActivity(intent)
        finish()

    }


    /**
     * The two listed model keys show the serial and code inputs and the confirm button. "npe"
     * hides every input and may leave at once. Any other key, including null, only shows a toast
     * and leaves visibility unchanged.
     */
    private fun showEditTypes(deviceType: String?) {
        Log.d(TAG, "showEditTypes deviceType ${deviceType}")
        when (deviceType) {
            "CS-C1HC-1D1WFR-HN", "CS-CTQ6C-3B1WFR-HN" -> {
                Log.d(TAG, "onItemSelected  data>>>11111 $deviceType")
                findViewById<FrameLayout>(R.id.frame_chose).visibility = View.GONE
                findViewById<Button>(R.id.btn_device_chose_sound).visibility = View.GONE
                findViewById<Button>(R.id.btn_device_chose_qr).visibility = View.GONE
                findViewById<Button>(R.id.btn_device_chose_ap).visibility = View.GONE
                findViewById<Button>(R.id.btn_get_config_types).visibility = View.VISIBLE

                findViewById<EditText>(R.id.edit_device_sn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_chose_tip1).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_chose_scan_device_code).visibility = View.VISIBLE
                findViewById<EditText>(R.id.edit_device_code).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_chose_tip2).visibility = View.VISIBLE
            }
            "npe" ->{
                findViewById<FrameLayout>(R.id.frame_chose).visibility = View.GONE
                findViewById<Button>(R.id.btn_device_chose_sound).visibility = View.GONE
                findViewById<Button>(R.id.btn_device_chose_qr).visibility = View.GONE
                findViewById<Button>(R.id.btn_device_chose_ap).visibility = View.GONE
                findViewById<Button>(R.id.btn_get_config_types).visibility = View.GONE

                findViewById<EditText>(R.id.edit_device_sn).visibility = View.GONE
                findViewById<TextView>(R.id.txt_chose_tip1).visibility = View.GONE
                findViewById<Button>(R.id.btn_chose_scan_device_sn).visibility = View.GONE
                findViewById<Button>(R.id.btn_chose_scan_device_code).visibility = View.GONE
                findViewById<EditText>(R.id.edit_device_code).visibility = View.GONE
                findViewById<TextView>(R.id.txt_chose_tip2).visibility = View.GONE
                // The selection alone triggers the jump, so an "npe" user never sees a confirm
                // step on this screen.
                if (netConfigByDevice(deviceType)) {
                    setIntent(Intent())
                    intent.setClass(this@CameraChoseActivity, NpeNetConfigActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
            else ->  ToastUtils.showShort("未知类型")
        }
    }

    private fun startCommNetActivity(netConfigType: String) {
        setIntent(Intent())
        Log.d(TAG, "startCommNetActivity  data>>>11111{$deviceType}")
        deviceType.equals("npe")

    }


    /**
     * Runtime checks exist only from API 23 (M) on; below that nothing is requested. The answer
     * arrives in onRequestPermissionsResult.
     */
    private fun accessPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var allGranted = true
            for (permission in permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //如果有没有被允许的权限
                    Log.d("TAG", "permission ungranted")
                    allGranted = false
                }
            }
            if (!allGranted) {
                requestPermissions(permissions, CameraConstant.PERMISSION_REQUEST_CODE)
            }
        }
    }

    /**
     * Shows one toast if any result is denied. requestCode is not checked, and an empty
     * grantResults leaves flag true, so no toast is shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var flag = true
        for (i in grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                flag = false
            }
        }
        if (!flag) {
            ToastUtils.showShort("没有获取到权限")
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

}
