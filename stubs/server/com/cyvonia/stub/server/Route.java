package com.cyvonia.stub.server;

import java.util.Map;

/** One endpoint of the stand-in: computes the reply (retcode, explanation, fields) from the data and the call. */
public interface Route {
	Map<String, Object> handle(Call call) throws Exception;
}
