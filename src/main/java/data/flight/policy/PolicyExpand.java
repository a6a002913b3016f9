/*
 * Adds nothing to fastjson's JSONArray except a fixed serialVersionUID for Java serialization.
 */
package data.flight.policy;

import java.io.Serializable;

/**
 * 舱位政策扩展（FlightCabin 的 policyUpExpand / policyDownExpand），仅随舱位一起传递
 */
public class PolicyExpand extends com.alibaba.fastjson.JSONArray implements Serializable {
    private static final long serialVersionUID = 2841679203519764127L;
}
