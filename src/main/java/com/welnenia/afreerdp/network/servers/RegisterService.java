/*
 * Declares an empty interface with no methods or constants.
 */
package com.welnenia.afreerdp.network.servers;

public interface RegisterService {
}
