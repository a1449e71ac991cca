package com.zenviria.mobilesdk.net.model;

/**
 * Answer of a gift claim; the claimant reloads the gift list, the code shows in the claimed list.
 */
public class GetGiftModel {
}
