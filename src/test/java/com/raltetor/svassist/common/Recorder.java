/*
 * Makes a dynamic proxy, so a test can register an interface implementation without writing a
 * class.
 */
package com.raltetor.svassist.common;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays a caller's implementation of an interface: records each call with its
 * arguments and answers from the given map, by method name.
 */
final class Recorder {

	static <T> T of(Class<T> type, List<String> calls, Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					// A call with no arguments gets null args and is recorded as "name[]".
					// deepToString expands array arguments, so reloadProjects(new String[] {"p"})
					// is recorded as "reloadProjects[[p]]".
					calls.add(method.getName() + (args == null ? "[]" : Arrays.deepToString(args)));
					// The map is read at call time, so answers added after the proxy is made still
					// apply.
					Object answer = answers.get(method.getName());
					// A boolean method without an answer gives false, since returning null for a
					// primitive boolean would fail on unboxing.
					return answer == null && method.getReturnType() == boolean.class ? false : answer;
				}));
	}
}
