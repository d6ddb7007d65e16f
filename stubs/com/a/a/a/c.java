package com.a.a.a;

/**
 * Stand-in for the sign-in service's listener (no vendor library here): told how a sign-in
 * attempt ended. e_ is a failed sign-in, f_ a successful one.
 */
public interface c {

	void e_();

	void f_();
}
