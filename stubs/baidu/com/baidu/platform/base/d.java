// Stand-in for the Baidu Map search SDK's com.baidu.platform.base.d: the callback a search hands its result to.
package com.baidu.platform.base;

public interface d<T> {
	void a(T result);
}
