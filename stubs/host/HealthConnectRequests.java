// Part of the Health Connect stand-in (InMemoryHealthConnect.kt): reads the fields of the client's
// aggregate request that connect-client keeps module-internal, which only Java can name.
package stubs.host;

import androidx.health.connect.client.aggregate.AggregateMetric;
import androidx.health.connect.client.records.metadata.DataOrigin;
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest;
import androidx.health.connect.client.time.TimeRangeFilter;
import java.time.Period;
import java.util.Set;

final class HealthConnectRequests {
    private HealthConnectRequests() {}

    static Set<AggregateMetric<?>> metrics(AggregateGroupByPeriodRequest request) {
        return request.getMetrics$connect_client_release();
    }

    static TimeRangeFilter timeRange(AggregateGroupByPeriodRequest request) {
        return request.getTimeRangeFilter$connect_client_release();
    }

    static Period slicer(AggregateGroupByPeriodRequest request) {
        return request.getTimeRangeSlicer$connect_client_release();
    }

    static Set<DataOrigin> origins(AggregateGroupByPeriodRequest request) {
        return request.getDataOriginFilter$connect_client_release();
    }
}
