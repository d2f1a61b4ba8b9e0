package dravezo.zen;

/**
 * This is the interface spec for the beans under Representation-dependent control.
 */
public interface EditorToDriverFace extends DravezoBeanFace {
  /**
   * Connects a driver bean to this editor bean.
   */
  void addDriver(DravezoBeanFace driverBean);
};
