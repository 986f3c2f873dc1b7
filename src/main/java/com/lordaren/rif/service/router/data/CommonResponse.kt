/*
 * Concrete type adding nothing to its base, RouterBaseRequest.
 */
package com.lordaren.rif.service.router.data

class CommonResponse : RouterBaseRequest() {
}
