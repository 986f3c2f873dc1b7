/*
 * Concrete request type adding nothing to RouterBaseRequest.
 */
package com.lordaren.rif.service.router.data

class CommonRequest : RouterBaseRequest() {
}
