/*
 * Builds the Repository from the RemoteDataSource singleton and a LocalDataSource over a new
 * AppExecutors. The context is only null-checked and never passed on.
 */
package cn.edu.zalvedor.zhhlg.source;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.source.local.LocalDataSource;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.source.utils.AppExecutors;

import com.google.android.exoplayer2.util.Assertions;

public class Injection {
    public static Repository provideRepository(Context context) {
        Assertions.checkNotNull(context);
        // Once a Repository exists, getInstance returns it and does not use the sources built
        // here.
        return Repository.getInstance(RemoteDataSource.getInstance(),
                LocalDataSource.getInstance(new AppExecutors()));
    }
}
