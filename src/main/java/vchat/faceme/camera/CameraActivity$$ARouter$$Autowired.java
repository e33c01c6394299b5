/*
 * Copies the intent extras width, height and config into a CameraActivity's matching fields; the
 * target passed to inject must be a CameraActivity.
 */
package vchat.faceme.camera;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CameraActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CameraActivity substitute = (CameraActivity)target;
    // Width and height keep the field's current value when their extra is missing, whereas a
    // missing config extra sets mConfig to null.
    substitute.mMaxWidth = substitute.getIntent().getIntExtra("width", substitute.mMaxWidth);
    substitute.mMaxHeight = substitute.getIntent().getIntExtra("height", substitute.mMaxHeight);
    substitute.mConfig = (Bitmap.Config) substitute.getIntent().getSerializableExtra("config");
  }
}
