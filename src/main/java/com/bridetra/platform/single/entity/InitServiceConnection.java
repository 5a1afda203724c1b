/*
 * Links AccountInitTask to the external user service it binds: on connection it reads the user
 * info once, copies its key and value into the task's account fields when present, then calls
 * requestInit, even after a RemoteException.
 */
package com.bridetra.platform.single.entity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bridetra.aidl.IDKUserService;
import com.bridetra.aidl.UserInfo;

class InitServiceConnection implements ServiceConnection
{
	final AccountInitTask owner;
	
	InitServiceConnection(AccountInitTask owner){
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.owner.remoteService = IDKUserService.Stub.asInterface(service);
		try {
			UserInfo info = this.owner.remoteService.getUserInfo();
			if (info != null) {
				// 获取到账户信息
				this.owner.accountId = info.getKey();
				this.owner.accountToken = info.getValue();
			}
			this.owner.requestInit(owner.accountId, owner.accountToken);
			
		} catch (RemoteException e) {
			e.printStackTrace();
			// 账户服务出错时，与无法绑定账户服务时一样，直接初始化
			this.owner.requestInit(owner.accountId, owner.accountToken);
		} finally {
			// Unbinds on every exit path, so the binding lasts for this single read.
			this.owner.context.unbindService(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.remoteService = null;
	}

}
