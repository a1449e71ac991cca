// Stand-in for the Facebook SDK's ShareContent base class.
package com.facebook.share.model;

public abstract class ShareContent {
}
