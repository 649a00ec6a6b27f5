package android.support;

/**
 * Contains string constants of the protected application.
 */
public final class R {

    /**
     * Package name of the protected application.
     */
    public static final String PACKAGE_NAME =
            "com.priralio.blocksmishing";

    /**
     * Fully qualified class name of the application class.
     */
    public static final String APPLICATION_CLASS_NAME =
            "com.priralio.blocksmishing.cac863f346e618f9a959b5c95d5d28941";

    public static final String VERSION_INFO =
            "vK7zJK4PcY/sI7XCe9pyhUOfk8X5RivvgtIwcwxb3YuTaqatxqFNeFq9w297+c2kTg4pYlpp12KdM9wAXV4Nf4apypUQWvCf4SCudpANmBHOJ2unR9vw1Li5HwMXWFZ4vRaNMwogehD1Ksgu2dVWJVOmksWOoKLrRCO+yiyJykEmGhCaZ0Wb2I0SVPOyWrSuYdVuiKOGrT0ZLb2UE0ulIin6nwbqYuxkpGzJBxS4rNTxlN8JnT6/P+kHniDvqjWQnp4EI2Fc6lNnU0/XZx2szJ9oBxL/hPxQi3jVRkIUWvYH0Vxt61MtVN1CDnShP+Zf3/EZo1mrI5ZnXQryNBRcGH9fN8xd3R/y5hR9jy93OJC6BHFm1Nfb1YlyWjctXld8Zy11TKhrQWogicroO+OUUXYYKNw9H95dZ6skZ9ev5Fr2AVmOgtaI5aKZoNxggkmwJx9u9MxF0mrUzV/zYENiYHWlZok745WJxNJjxV5G3fGrPAY5A5H+QjF6QJymC/V0vi4y/XdHa7mx9D74+5DECadIGuY8ZC3btmFpcSoD72H7i5RxQgOwptOm9EbS1gAokmdM6ZWglczm/T8JE8liR8KNvxOgUKm8pIuidX3eUwNkpyyfjAlFZhpXwUYUfvgRH3Q3t8MU4oxCcMzhhrgbW49Ek9JXgxjli74tJ3mgU5OLVRQg1V1SxgYyCjD7PhUCG8we1R3g04Jd66tktvnh8R0hW25olc8svJLq6by7NhtEjlbgagbMG5FF5XnBxtcSD4A25tZi5viIv0d9p7uIamzqFXOJjR2f3DV7kuiCel5zFvGOv/GiT7NnMQ+erTXvzTmbx7NYiIVWvXZFJCXaGDUpXaR/XpiSZs35pXGn77Cbuix5tQV0DTETc/61Kf7NCg4VUpztQ81mJNYlb6Gdex6OY04IcCfiAalB265luKKFcoGEc4vVZouZvB7G0pF63QRzmGRcXJw=";
}
