package com.melteno.googlead.common.listener;

/** Crypto hook of the ad stack; nothing in it is used yet. */
public interface DGAdCryptoHandler {
}
