/*
 * Keeps one process-wide list of LDAPConectionData objects, each flagged free or busy, handed out
 * by getLDAPConectionData and returned through setConectionDataFree. Both methods synchronize on
 * the single instance, so a caller that finds the pool full waits on its monitor until a release
 * calls notifyAll. The cap comes from LDAPConectionDataFactory.MAX_NUM_CONN, loaded when the
 * instance is first built.
 */
package com.evtetec.common.adapter.ldap;

import com.novell.ldap.LDAPException;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接池
 * 
 */
final class LDAPConectionDataPool {

	private List pool = new ArrayList();

	private static LDAPConectionDataPool LDAPConnDataPool = null;

	private LDAPConectionDataPool() {
		// 读取最大连接数，未读取时为0，池会一直等待
		LDAPConectionDataFactory.getLDAPConfig();
	}

	public static synchronized LDAPConectionDataPool getInstance() {
		if (LDAPConnDataPool == null) {
			LDAPConnDataPool = new LDAPConectionDataPool();
		}
		return LDAPConnDataPool;

	}

	/**
	 * A new connection is marked busy before it joins the list, since it goes straight to the
	 * caller that asked for it.
	 */
	public void add(LDAPConectionData data) {
		data.setConetIsFree(false);
		pool.add(data);
	}

	public synchronized void setConectionDataFree(LDAPConectionData data) {
		if (!data.getConetIsFree()) {
			data.setConetIsFree(true);
			notifyAll();
		}
	}

	public synchronized LDAPConectionData getLDAPConectionData()
			throws InterruptedException {
		LDAPConectionData datatemp = null;
		int len;
		// Below the cap, every call opens and adds a new connection instead of reusing a free one;
		// a null from the factory is returned as is, and nothing is added.
		if (getSize() < LDAPConectionDataFactory.MAX_NUM_CONN) {
			if (getSize() == 0 || datatemp == null) {
				try {
					datatemp = LDAPConectionDataFactory.createLDAPConection();

					System.out.println(getSize());
					if (datatemp != null) {
						add(datatemp);
					}
				} catch (LDAPException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 没有空闲连接时等待释放
			while (hasFree() == null) {
				wait();
			}
			len = pool.size();
			// 检查所有连接，取第一个空闲的并标为占用
			for (int i = 0; i < len && datatemp == null; i++) {
				LDAPConectionData data = (LDAPConectionData) pool.get(i);
				if (data.getConetIsFree()) {
					datatemp = data;
				}
			}
			datatemp.setConetIsFree(false);
		}
		return datatemp;
	}

	/**
	 * 获取连接池的大小
	 * 
	 * @return
	 */
	public int getSize() {
		return pool.size();
	}

	/**
	 * 清空连接池
	 * 
	 */
	public void removeAll() {
		closeAll();
		pool.clear();
	}

	/**
	 * 关闭所有的连接
	 * 
	 */
	public void closeAll() {
		int len = pool.size();
		for (int i = 0; i < len; i++) {
			LDAPConectionData data = (LDAPConectionData) pool.get(i);
			data.closeLDAPConnection();
		}
	}

	public LDAPConectionData hasFree() {
		LDAPConectionData datatemp = null;
		int len;
		if (getSize() < 1) {
			return null;
		} else {
			len = pool.size();
			// 检查所有连接
			for (int i = 0; i < len && datatemp == null; i++) {
				LDAPConectionData data = (LDAPConectionData) pool.get(i);
				if (data.getConetIsFree()) {
					datatemp = data;
				}
			}
		}
		return datatemp;
	}
}
