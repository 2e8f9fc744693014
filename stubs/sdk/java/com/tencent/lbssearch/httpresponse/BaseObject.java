// Stand-in for the Tencent LBS search service (a geocoder): the base of every answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
