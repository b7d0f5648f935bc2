package cn.edu.zalvedor.zhhlg.source.utils;

/**
 * Executors handed to the local data source; it has no disk work to run on them yet.
 */
public class AppExecutors {
}
