package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt here): a plain replacement of
 * the calls this project makes, with one local stand-in user and no network.
 */
public class FacebookOperationCanceledException extends FacebookException {
}
