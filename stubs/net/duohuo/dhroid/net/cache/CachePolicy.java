package net.duohuo.dhroid.net.cache;

/**
 * Stand-in for the dhroid framework's CachePolicy: whether a request may use cached replies.
 * The app only uses POLICY_NOCACHE.
 */
public enum CachePolicy {
    POLICY_NOCACHE
}
