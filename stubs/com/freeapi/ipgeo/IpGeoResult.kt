// Stand-in for a result of com.freeapi.ipgeo's IP geolocation (a third-party library that no
// registry serves).
package com.freeapi.ipgeo

class IpGeoResult(val province: String, val city: String, val district: String)
