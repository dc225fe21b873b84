/*
 * Builds RecyclerView holders for an error row. Factory.create inflates no_internet_view, fills
 * its title, subtitle and button with string resources, and wraps the view in a holder; no click
 * handling is attached here.
 */
package com.quadarix.bobbleapp.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobbleapp.R

class NoInternetViewHolder(private val containerView: View)  : RecyclerView.ViewHolder(containerView) {


    companion object Factory {
        fun create(parent: ViewGroup): NoInternetViewHolder {
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // while leaving attachment to the RecyclerView.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.no_internet_view, parent, false)
            view.findViewById<TextView>(R.id.error_title).text = parent.context.resources.getString(R.string.no_internet_connection)
            view.findViewById<TextView>(R.id.error_sub_title).text = parent.context.resources.getString(R.string.please_check_you_internet_settings)
            view.findViewById<Button>(R.id.btn_request_for).text = parent.context.resources.getString(R.string.retry)

            return NoInternetViewHolder(view)
        }
    }
}
