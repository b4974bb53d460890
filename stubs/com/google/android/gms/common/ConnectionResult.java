// Stand-in for Google Play services, which these machines lack: the result of a failed connection.
package com.google.android.gms.common;

public final class ConnectionResult {
}
