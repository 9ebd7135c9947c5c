/*
 * Declares an empty class with no fields or methods.
 */
package com.xiaomi.ad.newsFeed;

class CustomNewsFeedJsonClosure {
}
