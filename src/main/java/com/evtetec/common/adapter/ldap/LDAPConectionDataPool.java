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
	}

	public static synchronized LDAPConectionDataPool getInstance() {
		if (LDAPConnDataPool == null) {
			LDAPConnDataPool = new LDAPConectionDataPool();
		}
		return LDAPConnDataPool;

	}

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
		if (getSize() < LDAPConectionDataFactory.MAX_NUM_CONN) {
			if (getSize() == 0 || datatemp == null) {
				try {
					datatemp = LDAPConectionDataFactory.createLDAPConection();

					System.out.println(getSize());
					add(datatemp);
				} catch (LDAPException e) {
					e.printStackTrace();
				}
			}
		} else {
			wait();
			len = pool.size();
			// 只检查第一个连接
			int i = 0;
			if (i < len) {
				LDAPConectionData data = (LDAPConectionData) pool.get(i);
				if (data.getConetIsFree()) {
					datatemp = data;
				}
			}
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
			// 只检查第一个连接
			int i = 0;
			if (i < len) {
				LDAPConectionData data = (LDAPConectionData) pool.get(i);
				if (data.getConetIsFree()) {
					datatemp = data;
				}
			}
		}
		return datatemp;
	}
}
