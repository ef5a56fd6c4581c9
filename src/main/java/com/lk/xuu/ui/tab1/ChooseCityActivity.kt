/*
 * Shows a city picker that returns the chosen CityBean to the calling activity as the result extra
 * "city". onCreate builds the header and asks the presenter to load cities, and setupCityList then
 * fills the list, the hot-city grid and the letter side bar. About a second after start, location
 * permission is requested; once it is granted the device position is geocoded in the background
 * and the city name is written into the header. All timers and geocoding work go into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.lk.xuu.ui.tab1

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lk.baselib.application.AppContext
import com.lk.baselib.ui.base.BasePresenterActivity
import com.lk.baselib.util.PermissionManager
import com.lk.baselib.util.Utils
import com.lk.xuu.R
import com.lk.xuu.bean.CityBean
import com.lk.xuu.custom.widget.ChooseCityDecoration
import com.lk.xuu.custom.widget.SideBar
import com.lk.xuu.manager.LocationManager
import com.lk.xuu.ui.mvp.contract.ChooseCityContract
import com.lk.xuu.ui.mvp.presenter.ChooseCityPresenter
import com.lk.xuu.ui.tab1.adapter.ChooseCityAdatper
import com.lk.xuu.util.LocationUtils
import com.lk.xuu.util.pinyin.CharacterParser

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_choose_city.*

class ChooseCityActivity : BasePresenterActivity<ChooseCityPresenter, ChooseCityContract.IChooseCityView>(),
    ChooseCityContract.IChooseCityView {

    // Set only in setupCityList, so every listener that reads it must fire after the city list has
    // arrived.
    private lateinit var mChooseCityAdapter: ChooseCityAdatper
    private lateinit var mChooseCityDecoration: ChooseCityDecoration

    // Inflated in onCreate before loadCityList, so it already exists when setupCityList attaches
    // it and initHeader fills it.
    private lateinit var mHeaderView: View
    private lateinit var tvLocationCity: TextView
    private lateinit var tvReLocation: TextView
    val mCompositeDisposable = CompositeDisposable()

    // Created on first use, and only filterData uses it.
    private val mCharacterParser: CharacterParser by lazy { CharacterParser.getInstance() }

    private lateinit var mPermissionManager: PermissionManager

    override fun createPresenter(): ChooseCityPresenter {
        return ChooseCityPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AppCompatTextView>(R.id.tv_current_city).also {
            it.setOnClickListener {
                finish()
            }
        }
        initHeaderView()

        // initSideBar runs here and again at the end of setupCityList; the side bar's listener
        // reads mChooseCityAdapter, so a letter touched before the list is set up finds it
        // uninitialized.
        mPresenter?.loadCityList()
        initSideBar()

        // The permission request waits one second; the subscription is kept in
        // mCompositeDisposable so that destroying the activity first cancels it.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { requestPermission() }.also {
                mCompositeDisposable.add(it)
            }
    }

    private fun requestPermission() {
        // Also called from the re-locate button, so each tap builds and stores a new manager and
        // requests again.
        mPermissionManager = PermissionManager.with(this)
            .addRequestCode(1001)
            .permissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .setPermissionsListener(object : PermissionManager.PermissionListener {
                override fun onGranted() {
                    showLoadingDialog()
                    // The loading dialog shows at once; getBestLocation runs one second later, and
                    // each of its branches hides the dialog.
                    Observable.timer(1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            getBestLocation()
                        }.also {
                            mCompositeDisposable.add(it)
                        }
                }

                // Denial and rationale show the same dialog, whose positive button opens the app's
                // settings page.
                override fun onDenied() {
                    val dialog = AlertDialog.Builder(this@ChooseCityActivity)
                        .setTitle(R.string.record_permission_tip)
                        .setPositiveButton(R.string.app_open_setting) { _, _ ->
                            Utils.startAppSettingPage(AppContext.getContext())
                        }
                        .setNegativeButton(R.string.app_cancel, null).show()
                    Utils.setSampleDialogButtonColor(dialog, resources)
                }

                override fun onShowRationale(permissions: Array<out String>) {
                    val dialog = AlertDialog.Builder(this@ChooseCityActivity)
                        .setTitle(R.string.record_permission_tip)
                        .setPositiveButton(R.string.app_open_setting) { _, _ ->
                            Utils.startAppSettingPage(AppContext.getContext())
                        }
                        .setNegativeButton(R.string.app_cancel, null).show()
                    Utils.setSampleDialogButtonColor(dialog, resources)
                }

            }).request()
    }

    private fun getBestLocation() {
        // When this returns null, a toast is shown and the dialog closes without geocoding.
        val location = LocationUtils.getNetWorkLocation(this)
        if (location == null) {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show()
            hideLoadingDialog()
        } else {
            val geocoder = Geocoder(AppContext.getContext())
            // Asks for at most one address, over the network, so off the main thread. A geocoder
            // failure (or no answer) leaves the header text unchanged; either way the dialog shown
            // in onGranted is closed.
            Observable.fromCallable { geocoder.getFromLocation(location.latitude, location.longitude, 1) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ addresses ->
                    println("解析到：$addresses")
                    if (addresses.isNotEmpty()) {
                        var city = addresses[0].locality  //取出城市位置
                        // Drops one trailing 市 character so the header text can equal a CityBean
                        // name, which the header click in initHeader compares by equality.
                        if (city.endsWith("市")) {
                            city = city.substring(0, city.length - 1)
                        }
                        tvLocationCity.text = city
                    }
                    hideLoadingDialog()
                }, {
                    println("解析城市失败")
                    hideLoadingDialog()
                }).also {
                    mCompositeDisposable.add(it)
                }
        }
    }

    // Builds the list from the loaded cities. initHeader must run first because it binds the hot
    // grid and location text into mHeaderView before that view becomes the adapter header.
    override fun setupCityList(data: List<CityBean>) {
        initHeader(data)
        mChooseCityAdapter = ChooseCityAdatper(data)
        mChooseCityAdapter.setHeaderView(mHeaderView)

        mChooseCityAdapter.setOnItemClickListener { adapter, view, position ->
            if (TextUtils.isEmpty(mChooseCityAdapter.getItem(position)?.letter)) return@setOnItemClickListener
            mChooseCityAdapter.getItem(position)?.let {
                setResultAndFinish(it)
            }
        }

        // 添加分割线
        mChooseCityDecoration = ChooseCityDecoration(this, data)
        // The decoration gets the same list as the adapter, so both describe the same rows.
        list_city.addItemDecoration(mChooseCityDecoration)
        list_city.adapter = mChooseCityAdapter

        initSideBar()
    }

    private fun initHeaderView() {
        // Inflated with no parent because the adapter places it as the list header, at position 0.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_choose_city, null)
        tvLocationCity = mHeaderView.findViewById(R.id.tv_location)
        tvReLocation = mHeaderView.findViewById(R.id.tv_re_location)

        tvReLocation.setOnClickListener {
            requestPermission()
        }
    }

    private fun initHeader(data: List<CityBean>) {
        val recyclerView = mHeaderView.findViewById<RecyclerView>(R.id.recyclerViewHot)
        // Starts with the stored current city; a geocoding success later replaces this text.
        tvLocationCity.text = LocationManager.getCurrentCity().name
        tvLocationCity.setOnClickListener {
            // Picks list cities whose name equals the shown text. With no match the tap does
            // nothing; with duplicates, each match calls setResultAndFinish again and the last
            // result set wins.
            val result = mChooseCityAdapter.data.filter {
                it.name == tvLocationCity.text
            }
            result.forEach {
                // 不处理直接关闭界面
                setResultAndFinish(it)
            }
        }

        val hotListAdapter = object : BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.item_choose_city_city) {
            override fun convert(helper: BaseViewHolder, item: CityBean) {
                helper.setText(R.id.tvCityName, item.name)
            }
        }

        hotListAdapter.setOnItemClickListener { adapter, view, position ->
            setResultAndFinish(hotListAdapter.getItem(position)!!)
        }

        recyclerView.adapter = hotListAdapter
        // Only cities whose isHot is exactly "1" appear in the grid, and the grid shows them in
        // list order.
        hotListAdapter.setNewData(data.filter { it.isHot == "1" })
    }

    private fun initSideBar() {
        findViewById<SideBar>(R.id.sideBar).setTextView(findViewById(R.id.dialog))
        findViewById<SideBar>(R.id.sideBar).setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Passes the code of the letter's first character, e.g. "B" gives 66. The added 1
                // skips the header row at position 0, so a section at 5 scrolls to row 6; -1 means
                // no section and no scroll.
                val index = mChooseCityAdapter.getPositionForSection(s[0].code)
                if (index != -1) {
                    (list_city.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index + 1, 0)
                }
            }
        })
    }

    // A null or empty filter passes the adapter's own data list back to it; otherwise a new list
    // is built.
    private fun filterData(filterStr: String?) {
        var filterDateList: MutableList<CityBean> = ArrayList()
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mChooseCityAdapter.data
        } else {
            filterDateList.clear()
            for (sortModel in mChooseCityAdapter.data) {
                val name = sortModel.name
                // A city matches when its name contains the filter anywhere, ignoring case, or
                // when getSelling of the name begins with the filter, e.g. filter "be" matches a
                // value starting "BE…".
                if (name.toUpperCase().indexOf(filterStr!!.toUpperCase()) != -1 ||
                    mCharacterParser.getSelling(name).toUpperCase().startsWith(filterStr.toUpperCase())
                ) {
                    filterDateList.add(sortModel)
                }
            }
        }

        mChooseCityAdapter.updateListView(filterDateList)
    }

    private fun setResultAndFinish(cityBean: CityBean) {
        val data = Intent()
        // The caller reads the CityBean under the key "city" from this result intent.
        data.putExtra("city", cityBean)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending timer or geocode so their callbacks no longer touch the views;
        // anything added to the CompositeDisposable afterwards is disposed at once.
        mCompositeDisposable.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_city
    }
}
