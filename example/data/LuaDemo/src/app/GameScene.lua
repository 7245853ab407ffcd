local GameScene = class("GameScene", cc.Scene)
return GameScene
