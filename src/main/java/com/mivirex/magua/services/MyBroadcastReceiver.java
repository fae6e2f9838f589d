/*
 * Receives broadcasts and checks whether the action is boot completed, but that branch is empty,
 * so onReceive does nothing either way.
 */
package com.mivirex.magua.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivirex.magua.config.GlobalManager;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private GlobalManager gb = GlobalManager.getInstance();
	
	@Override
    public void onReceive(Context myContext, Intent myIntent) {

      if (Intent.ACTION_BOOT_COMPLETED == myIntent.getAction()) {
      }
    }
}
