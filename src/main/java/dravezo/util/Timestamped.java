package dravezo.util;

import java.util.Vector;

public interface Timestamped
{
  /* Returns a vector of two vectors, the first of which is the
     last editing timestamps of each sentence in the proof, and the second of which
     is the latest timestamps for each sentence in the goal sequents */

  public Vector<Vector<Long>> getTimestamps();
}
