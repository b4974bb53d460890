/*
 * Wraps the cache status object returned by the cache status request.
 */
package br.com.obdavan.app.data

import br.com.obdavan.app.model.CacheStatus

data class CacheStatusResponse(
    val cache: CacheStatus
)
