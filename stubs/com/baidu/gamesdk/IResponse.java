// Stand-in for the Baidu game SDK: the callback its calls answer through.
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
