// Stand-in for Google Play services' Api (sign-in service, not rebuilt): the key of an API added to a client.
package com.google.android.gms.common.api;

public final class Api<O> {
}
