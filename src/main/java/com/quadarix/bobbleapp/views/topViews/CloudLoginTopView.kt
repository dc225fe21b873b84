/*
 * Login prompt strip. The listener constructor inflates its layout and routes the login button to
 * listener.loginClick and the cancel image to listener.cancelLogin. The three-argument constructor
 * only calls super, which leaves listener and mContext unset and inflates no layout.
 */
package com.quadarix.bobbleapp.views.topViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.quadarix.bobbleapp.callbacks.TopViewListener

import java.util.HashMap

class CloudLoginTopView : RelativeLayout {

    lateinit var listener: TopViewListener
    lateinit var mContext: Context

    constructor(context: Context?, listener: TopViewListener) : super(context) {
        mContext = context!!
        this.listener = listener
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun initViews() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(com.quadarix.bobbleapp.R.layout.cloud_login_top_view, this)

        // The non-null assertion throws if the inflated layout lacks this id.
        val loginBtn = findViewCached(com.quadarix.bobbleapp.R.id.loginButton) as Button?
        loginBtn!!.setOnClickListener { listener.loginClick() }
        val cancelBtn = findViewCached(com.quadarix.bobbleapp.R.id.cancelLoginButton) as ImageView?
        cancelBtn!!.setOnClickListener { listener.cancelLogin() }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Creates the map lazily and remembers findViewById results per id. A null result is stored,
     * but it is searched again on the next call, because only non-null hits skip the lookup.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var v: View? = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }
}
