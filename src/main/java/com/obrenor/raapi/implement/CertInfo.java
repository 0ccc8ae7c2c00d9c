package com.obrenor.raapi.implement;

/** Certificate attributes; the type that ClientForiKey.getCertAttribute returns. */
public class CertInfo {
}
