/*
 * Empty interface with no endpoints or constants declared.
 */
package com.welnenia.afreerdp.base.service;

public interface TestService {

}
