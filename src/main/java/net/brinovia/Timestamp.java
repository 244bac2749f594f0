/*
 * A millisecond epoch time tagged with a type string. The type is normalised so it is never null.
 * Jackson is told to skip the isEmpty helper when serialising. Two Timestamps are equal when their
 * types match, whatever their times.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import net.brinovia.v2.util.StringUtil;

public class Timestamp
{
  private Long   epochTimeMs;   // Unix time in ms
  private String type;

  public Timestamp()
  {
    // The no-argument constructor leaves the time null and the type empty, so isEmpty is true.
    this.epochTimeMs = null;
    this.type = "";
  }

  public Timestamp(final String type)
  {
    // Stamps the current system time.
    this(System.currentTimeMillis(), type);
  }

  public Timestamp(final Long epochTimeMs, final String type)
  {
    setEpochTimeMs(epochTimeMs);
    setType(type);
  }

  public Long getEpochTimeMs()
  {
    return epochTimeMs;
  }

  public void setEpochTimeMs(Long epochTimeMs)
  {
    this.epochTimeMs = epochTimeMs;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    // Null or empty input is stored as "", so getType never returns null.
    this.type = !StringUtil.isEmpty(type) ? type : "";
  }

  public @JsonIgnore boolean isEmpty()
  {
    // True only when both the time is unset and the type is empty. A timestamp with only a type
    // set is not empty.
    return getEpochTimeMs() == null && StringUtil.isEmpty(getType());
  }

  public String toString()
  {
    // An unset time prints as "null", for example "created: nullms".
    return getType()+": "+getEpochTimeMs()+"ms";
  }

  public boolean equals(Object o_)
  {
    if(!(o_ instanceof Timestamp))
    {
      return false;
    }

    // Only the type is compared; two timestamps of the same type but different times are equal.
    return StringUtil.nullEquals(getType(), ((Timestamp)o_).getType());
  }
}
