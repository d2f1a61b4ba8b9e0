package dravezo.util;

/**
 * Provide an interface of ApplicationSkeleton for use in separate libraries.
 */

public interface ApplicationSkeletonFace {
}
