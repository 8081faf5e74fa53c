/*
 * Empty class without fields or methods; only its type carries any meaning.
 */
package com.huawei.fusionstage.middleware.dtm.common.event.status;

public class FaultReleaseCloseEvent {
}
